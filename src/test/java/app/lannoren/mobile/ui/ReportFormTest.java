/*
 * Drives ReportActivity under Robolectric with a signed-in device token. The test fills the title
 * and body fields, clicks send, and reads the field errors and the activity's busy flag. It then
 * adds to imageBytes directly and calls refreshImageThumbs to see the add-image button react to
 * the count. The @After hook wipes the token so the next test starts signed out.
 */
package app.lannoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.api.DeviceTokens;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import com.google.android.material.textfield.TextInputLayout;
import app.util.AppHelpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The report form's checks: title at least 3 characters, body at least 5, at most 3 images; a valid report is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportFormTest {
    @After
    public void forgetToken() {
        // Clears the stored token and then the in-memory DeviceTokens copy, so no later test
        // inherits this sign-in.
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        DeviceTokens.cachedToken = null;
    }

    @Test
    public void shortTitleOrBodyIsRefusedAndAFourthImageCannotBeAdded() throws Exception {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TextInputLayout title = activity.findViewById(R.id.titleLayout), body = activity.findViewById(R.id.bodyLayout);
        View send = activity.findViewById(R.id.sendReport), add = activity.findViewById(R.id.addImage);

        // ' ab ' is four characters but two once trimmed, and '1234 ' is five but four once
        // trimmed. Both errors here therefore show that the checks count trimmed text.
        fill(activity, " ab ", "1234 ");
        send.performClick();
        assertNotNull(title.getError());
        assertNotNull(body.getError());
        // With exactly three title characters the title error clears, while a four-character body
        // still fails. busy stays false because nothing was sent.
        fill(activity, "abc", "1234");
        send.performClick();
        assertNull(title.getError());
        assertNotNull(body.getError());
        assertFalse(activity.busy);

        // Two images leave room under the limit of three, so clicking add still starts the picker
        // activity.
        for (int i = 0; i < 2; i++) activity.imageBytes.add(new byte[] {1, 2, 3});
        activity.refreshImageThumbs();
        add.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // A third image reaches the limit: after the refresh the button is hidden and a click
        // starts nothing.
        activity.imageBytes.add(new byte[] {4, 5, 6});
        activity.refreshImageThumbs();
        assertEquals(View.GONE, add.getVisibility());
        add.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A five-character body passes. The send runs asynchronously, so busy is set and the
        // button disabled before any reply arrives.
        fill(activity, "abc", "12345");
        send.performClick();
        assertNull(body.getError());
        assertTrue(activity.busy);
        assertFalse(send.isEnabled());
        View sent = activity.findViewById(R.id.reportSent);
        // Polls for up to 15 seconds, idling the main looper every 20 ms so the reply's
        // main-thread work can run and show the sent view.
        for (long end = System.currentTimeMillis() + 15_000; sent.getVisibility() != View.VISIBLE; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.reportForm).getVisibility());
    }

    private static void fill(ReportActivity activity, String title, String body) {
        ((EditText) activity.findViewById(R.id.titleInput)).setText(title);
        ((EditText) activity.findViewById(R.id.bodyInput)).setText(body);
    }
}
