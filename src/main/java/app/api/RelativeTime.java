/*
 * Turns an ISO-8601 offset timestamp string into a short label measured against the device clock
 * and default zone, and holds fixed formatters and a weekday list for other code.
 * formatRelativeTime parses first, then takes the first case that matches, from newest to oldest:
 * just now, minutes, hours today, yesterday with a time, and otherwise a plain date.
 */
package app.api;

import android.content.Context;

import app.lannoren.mobile.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Short relative time labels and shared date formats. */
public abstract class RelativeTime {
    /**
     * All formatters use Locale.ROOT, so digits and separators stay the same whatever the device
     * language.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);
    public static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    /**
     * The characters around the date part are single-quoted, so the formatter emits them verbatim
     * instead of reading them as pattern letters.
     */
    public static final DateTimeFormatter timeDateFormatter =
            DateTimeFormatter.ofPattern("HH:mm \u00b7 '\u2066'dd-MM-yyyy'\u2069'", Locale.ROOT);
    public static final DateTimeFormatter dayMonthYearFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ROOT);
    /** Weekday names, Monday first. */
    public static final List weekdayNames = CollectionsKt.listOf(new String[]{"\u0627\u0644\u0627\u062b\u0646\u064a\u0646",
            "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621", "\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621",
            "\u0627\u0644\u062e\u0645\u064a\u0633", "\u0627\u0644\u062c\u0645\u0639\u0629",
            "\u0627\u0644\u0633\u0628\u062a", "\u0627\u0644\u0623\u062d\u062f"});

    public static String formatRelativeTime(Context context, String text) {
        OffsetDateTime offsetDateTime;
        // A null, or text that does not parse as an offset date-time, leads to returning the text
        // unchanged, or an empty string for null.
        if (text != null) {
            try {
                offsetDateTime = OffsetDateTime.parse(text);
            } catch (Exception ignored) {
                offsetDateTime = null;
            }
        } else {
            offsetDateTime = null;
        }
        if (offsetDateTime == null) {
            if (text != null) {
                return text;
            }
            return "";
        }
        // A future timestamp gives a negative count, so it also takes the first branch.
        long minutes = Duration.between(offsetDateTime, OffsetDateTime.now()).toMinutes();
        LocalDate now = LocalDate.now();
        ZonedDateTime atZoneSameInstant = offsetDateTime.atZoneSameInstant(ZoneId.systemDefault());
        if (minutes < 1) {
            String label = context.getString(R.string.time_now);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            return label;
        } else if (minutes < 60) {
            String label = context.getString(R.string.time_minutes);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            return String.format(Locale.ROOT, label, Arrays.copyOf(new Object[]{Long.valueOf(minutes)}, 1));
        } else if (Intrinsics.areEqual(atZoneSameInstant.toLocalDate(), now)) {
            String label = context.getString(R.string.time_hours);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            // Whole minutes are divided by 60 and rounded down, so 150 minutes gives 2.
            return String.format(Locale.ROOT, label, Arrays.copyOf(new Object[]{Long.valueOf(minutes / 60)}, 1));
        } else if (Intrinsics.areEqual(atZoneSameInstant.toLocalDate(), now.minusDays(1))) {
            String format = timeFormatter.format(atZoneSameInstant);
            String label = context.getString(R.string.time_yesterday, new Object[]{format});
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            return label;
        } else {
            String formatted = dateFormatter.format(atZoneSameInstant);
            Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
            return formatted;
        }
    }
}
