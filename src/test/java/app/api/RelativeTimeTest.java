/*
 * Checks the labels RelativeTime.formatRelativeTime gives for ISO offset timestamps taken back
 * from the current clock. It covers the label at zero minutes, a minutes count, the label for the
 * day before with its clock time, and the plain date format for older times. It also covers what
 * comes back for text it can't parse and for null.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelativeTimeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String ago(long minutes) {
        // The input is OffsetDateTime.toString(), the ISO-8601 text with its offset, so the parser
        // sees a full timestamp and not a bare time.
        return RelativeTime.formatRelativeTime(context, OffsetDateTime.now().minusMinutes(minutes).toString());
    }

    @Test
    public void labelsFollowTheAge() {
        assertEquals("الآن", ago(0));
        assertEquals("منذ 5 دقيقة", ago(5));
        OffsetDateTime twoDays = OffsetDateTime.now().minusDays(2);
        // The expected text comes from RelativeTime's own dateFormatter in the system zone, so the
        // assertion holds whatever the test machine's locale and zone are.
        assertEquals(RelativeTime.dateFormatter.format(twoDays.atZoneSameInstant(ZoneId.systemDefault())),
                RelativeTime.formatRelativeTime(context, twoDays.toString()));
        // The time is fixed at 09:30 so that the clock part of the label is known, and the
        // expected text pads the hour to two digits.
        OffsetDateTime yesterday = OffsetDateTime.now().minusDays(1).withHour(9).withMinute(30);
        assertEquals("أمس 09:30", RelativeTime.formatRelativeTime(context, yesterday.toString()));
    }

    @Test
    public void unparsableTextIsKept() {
        assertEquals("قبل قليل", RelativeTime.formatRelativeTime(context, "قبل قليل"));
        // null gives an empty string, while text that can't be parsed (above) is returned just as
        // it was given.
        assertEquals("", RelativeTime.formatRelativeTime(context, null));
    }
}
