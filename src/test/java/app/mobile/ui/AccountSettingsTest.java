package app.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.DeviceTokens;
import app.api.UserSession;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.PillBar;
import app.lannoren.mobile.ui.SettingsActivity;
import f0.AppHelpers;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7 from the app's start: the account tab's header from /me, and Settings' push switch on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshInstall() {
        AppHelpers.putSecureString(app, "device_token", null);
        DeviceTokens.cachedToken = null;
        DeviceTokens.tokenFlow.setValue(null);
        UserSession.clear(app);
    }

    @Test
    public void accountTabShowsTheProfileAndThePushSwitchUploadsOrDropsTheToken() throws Exception {
        String token = AppStartTest.signIn("n.alqahtani", "sultan-pass");
        AppHelpers.putSecureString(app, "device_token", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListItemHolder) ((PillBar) main.findViewById(R.id.bottomNav)).tabs.get(3)).row.performClick();
        waitUntil(() -> main.findViewById(R.id.accountName) != null && "مديرة شؤون الموظفين نورة".equals(((TextView) main.findViewById(R.id.accountName)).getText().toString()));
        assertEquals("n.alqahtani@sample-clinic.example", ((TextView) main.findViewById(R.id.accountEmail)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountAdmin).getVisibility());

        ((ViewGroup) main.findViewById(R.id.accountGroup2)).getChildAt(0).performClick();
        Intent next;
        do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().equals(SettingsActivity.class.getName()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        // The start uploads the phone's push token (push is on by default).
        waitUntil(() -> prefs.getString("push_token", null) != null);
        String first = pushToken(token);
        assertEquals(prefs.getString("push_token", null), first);
        View push = ((ViewGroup) settings.findViewById(R.id.notifCardSettings)).getChildAt(0).findViewById(R.id.switchToggle);

        push.performClick();
        waitUntil(() -> prefs.getString("push_token", null) == null);
        assertFalse(prefs.getBoolean("push", true));
        push.performClick();
        // The dropped token is gone for good: the switch uploads the phone's new one.
        waitUntil(() -> prefs.getString("push_token", null) != null);
        assertNotEquals(first, pushToken(token));
        assertEquals(prefs.getString("push_token", null), pushToken(token));
        assertTrue(prefs.getBoolean("push", false));
    }

    /** The push token the stand-in server holds for this device. */
    private static String pushToken(String deviceToken) {
        try {
            String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://accounts.sample-clinic.example/stand-in/push-token"))
                .header("Authorization", "Bearer " + deviceToken).build(), HttpResponse.BodyHandlers.ofString()).body();
            return new JSONObject(body).optString("push_token", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
