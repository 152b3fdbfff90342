/*
 * Starts MainActivity with a freshly signed-in token, opens the fourth bottom tab and checks the
 * account header filled from the server. It then follows the started intents to SettingsActivity
 * and toggles the push switch twice. The 'settings' SharedPreferences and AppStartTest.pushToken,
 * the server's copy for this device, show the upload, the removal and the new upload. freshInstall
 * runs both before and after, so each run starts and ends with no stored state.
 */
package app.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.PillBar;
import app.lannoren.mobile.ui.SettingsActivity;
import app.util.AppHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: the account tab's header from /me, and Settings' push switch on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshInstall() {
        AppStartTest.freshInstall(app);
    }

    @Test
    public void accountTabShowsTheProfileAndThePushSwitchUploadsOrDropsTheToken() throws Exception {
        String token = AppStartTest.signIn("n.alqahtani", "sultan-pass");
        AppHelpers.putSecureString(app, "device_token", token);
        // The fourth tab is reached as tabs index 3 of the PillBar, cast to ListItemHolder to
        // click its row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListItemHolder) ((PillBar) main.findViewById(R.id.bottomNav)).tabs.get(3)).row.performClick();
        // The account views may not exist until the tab is built, so the null check comes before
        // the name is read.
        waitUntil(() -> main.findViewById(R.id.accountName) != null && "مديرة شؤون الموظفين نورة".equals(((TextView) main.findViewById(R.id.accountName)).getText().toString()));
        assertEquals("n.alqahtani@sample-clinic.example", ((TextView) main.findViewById(R.id.accountEmail)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountAdmin).getVisibility());

        ((ViewGroup) main.findViewById(R.id.accountGroup2)).getChildAt(0).performClick();
        // After the first row of the second account group is clicked, started intents are drained
        // until SettingsActivity's appears. If none matches, getNextStartedActivity returns null
        // and the loop throws.
        Intent next;
        do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().equals(SettingsActivity.class.getName()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        // The start uploads the phone's push token (push is on by default).
        waitUntil(() -> prefs.getString("push_token", null) != null);
        String first = AppStartTest.pushToken(token);
        // The server's copy must equal the token saved locally.
        assertEquals(prefs.getString("push_token", null), first);
        // The push switch is the first row of the notifications card.
        View push = ((ViewGroup) settings.findViewById(R.id.notifCardSettings)).getChildAt(0).findViewById(R.id.switchToggle);

        push.performClick();
        // Turning push off clears the saved token and stores push as false.
        waitUntil(() -> prefs.getString("push_token", null) == null);
        assertFalse(prefs.getBoolean("push", true));
        push.performClick();
        // The dropped token is gone for good: the switch uploads the phone's new one.
        waitUntil(() -> prefs.getString("push_token", null) != null);
        // The server now holds a token that differs from the first one and matches the newly saved
        // one.
        assertNotEquals(first, AppStartTest.pushToken(token));
        assertEquals(prefs.getString("push_token", null), AppStartTest.pushToken(token));
        assertTrue(prefs.getBoolean("push", false));
    }
}
