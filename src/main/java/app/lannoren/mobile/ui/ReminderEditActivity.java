/*
 * Builds a form for a reminder's title, note, date and time, and picks create or edit mode from
 * the intent extras. The constructor seeds defaults of tomorrow at 09:00 with fixed-locale display
 * formats. onCreate then overrides these from the extras, pulls a past date forward to today,
 * fills the inputs and attaches one ReminderEditClickListener type to every button, each told
 * apart by an integer. The buttons hold formatted copies of reminderDate and reminderTime, so
 * updateDateTimeButtons must run after any change to those fields. showError shows or hides an
 * inline message.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lannoren.mobile.R;

import androidx.core.view.ViewGroupKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.MotionUtils;
import app.mobile.ui.OneShotLayoutListener;
import app.mobile.ui.ReminderEditClickListener;

/**
 * Creates or edits a reminder. Without an {@code id} extra a new reminder is created; with a
 * numeric {@code id} the screen edits it. {@code title}, {@code note}, {@code date} and
 * {@code time} extras pre-fill the form.
 */
public final class ReminderEditActivity extends BaseTabActivity {
    /**
     * Always 0, set only in the static initializer.
     */
    public static final int NO_VALUE;
    public String reminderId;
    // True while a save is being sent, so a second tap on save starts nothing.
    public boolean saving;
    /**
     * Fixed to the home tab and handed back through getActiveTabId.
     */
    public final int activeTabId;
    public LocalDate reminderDate;
    public LocalTime reminderTime;
    /**
     * Both formatters use Locale.ROOT, so digits and separators do not vary with the device
     * locale. They only format values for display, while the extras are parsed as ISO text.
     */
    public final DateTimeFormatter dateFormat;
    public final DateTimeFormatter timeFormat;

    static {
        NO_VALUE = 0;
    }

    public ReminderEditActivity() {
        activeTabId = R.id.tab_home;
        // The default date is tomorrow by the device clock, so a new form never starts in the
        // past.
        LocalDate date = LocalDate.now().plusDays(1L);
        Intrinsics.checkNotNullExpressionValue(date, "plusDays(...)");
        reminderDate = date;
        LocalTime time = LocalTime.of(9, 0);
        Intrinsics.checkNotNullExpressionValue(time, "of(...)");
        reminderTime = time;
        Locale locale = Locale.ROOT;
        dateFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy", locale);
        timeFormat = DateTimeFormatter.ofPattern("HH:mm", locale);
    }

    /** Shows the chosen date and time on the picker buttons, isolated as left-to-right text. */
    public final void updateDateTimeButtons() {
        ((MaterialButton) findViewById(R.id.remDate))
                .setText("\u2066" + reminderDate.format(dateFormat) + "\u2069");
        ((MaterialButton) findViewById(R.id.remTime))
                .setText("\u2066" + reminderTime.format(timeFormat) + "\u2069");
    }

    /** Shows the error text, or hides the error view when the message is null or blank. */
    public final void showError(String message) {
        TextView errorView = findViewById(R.id.remError);
        errorView.setText(message == null ? "" : message);
        // A whitespace-only message is still set as the text, but the view stays hidden, just as
        // for null.
        errorView.setVisibility(message == null || StringsKt.isBlank(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_edit);
        View root = findViewById(R.id.remRoot);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        BaseTabActivity.styleSystemBars(this, root, 0, null, 6);

        // Only a non-empty, all-digit id switches to edit mode.
        String rawId = getIntent().getStringExtra("id");
        // For example "42" enters edit mode, while "", "4a" or a missing extra leave reminderId
        // null and the screen creates a new reminder. Character.isDigit also accepts non-ASCII
        // Unicode digits.
        boolean numericId = rawId != null && rawId.length() > 0;
        if (numericId) {
            for (int i = 0; i < rawId.length(); i++) {
                if (!Character.isDigit(rawId.charAt(i))) {
                    numericId = false;
                    break;
                }
            }
        }
        reminderId = numericId ? rawId : null;

        String rawDate = getIntent().getStringExtra("date");
        if (rawDate != null) {
            Object parsed;
            try {
                // Parsing expects ISO text in the yyyy-MM-dd form. A value in the dd-MM-yyyy
                // display pattern throws and is wrapped as a Failure.
                parsed = LocalDate.parse(rawDate);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            // A Failure becomes null here, so bad input keeps the constructor default and the
            // screen still opens.
            LocalDate date = (LocalDate) (parsed instanceof Result.Failure ? null : parsed);
            if (date != null) {
                reminderDate = date;
            }
        }
        String rawTime = getIntent().getStringExtra("time");
        if (rawTime != null) {
            Object parsed;
            try {
                parsed = LocalTime.parse(rawTime);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            LocalTime time = (LocalTime) (parsed instanceof Result.Failure ? null : parsed);
            if (time != null) {
                reminderTime = time;
            }
        }
        // Runs after both extras are read, so a stale date passed in is also pulled forward to
        // today. Only the date is clamped, so today with an earlier time can remain.
        if (reminderDate.isBefore(LocalDate.now())) {
            LocalDate today = LocalDate.now();
            Intrinsics.checkNotNullExpressionValue(today, "now(...)");
            reminderDate = today;
        }
        TextInputEditText titleInput = findViewById(R.id.remTitle);
        String title = getIntent().getStringExtra("title");
        titleInput.setText(title == null ? "" : title);
        TextInputEditText noteInput = findViewById(R.id.remNote);
        String note = getIntent().getStringExtra("note");
        noteInput.setText(note != null ? note : "");

        View bar = findViewById(R.id.remBar);
        ((TextView) bar.findViewById(R.id.topBarTitle))
                .setText(reminderId == null ? R.string.reminder_new
                : R.string.reminder_edit);
        bar.findViewById(R.id.topBarBack).setOnClickListener(new ReminderEditClickListener(this, 0));

        findViewById(R.id.remDate).setOnClickListener(new ReminderEditClickListener(this, 1));
        findViewById(R.id.remTime).setOnClickListener(new ReminderEditClickListener(this, 2));
        findViewById(R.id.remSave).setOnClickListener(new ReminderEditClickListener(this, 3));

        // Delete is only offered in edit mode.
        View btnDelete = findViewById(R.id.remDelete);
        Intrinsics.checkNotNull(btnDelete);
        btnDelete.setVisibility(reminderId != null ? View.VISIBLE : View.GONE);
        btnDelete.setOnClickListener(new ReminderEditClickListener(this, 4));

        // Called after parsing and clamping, so the buttons show the final values rather than the
        // constructor defaults.
        updateDateTimeButtons();
        View card = findViewById(R.id.remCard);
        Intrinsics.checkNotNull(card);
        // If the card already has a valid layout, the fade starts at once. Otherwise a one-shot
        // listener defers it until layout, so the children have sizes to animate.
        if (card.isLaidOut() && !card.isLayoutRequested()) {
            MotionUtils.staggerFadeIn(0, SequencesKt.toList(ViewGroupKt.getChildren((ViewGroup) card)));
        } else {
            card.addOnLayoutChangeListener(new OneShotLayoutListener(card, 2));
        }
    }

    @Override
    public final Integer getActiveTabId() {
        return activeTabId;
    }
}
