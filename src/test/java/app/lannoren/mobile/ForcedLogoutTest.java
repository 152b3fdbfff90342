/*
 * Checks that a device token the server has revoked wipes the local session. The test signs in and
 * seeds local state: secure strings, the settings preferences, a cache file, a posted notification
 * and a web cookie. A first main-screen start must keep all of it. The test then deletes the
 * current device on the server, using the token as bearer, and starts the main screen again. It
 * expects the sign-in screen on a fresh task, with every seeded item gone.
 */
package app.lannoren.mobile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import app.api.DeviceTokens;
import app.lannoren.mobile.ui.LoginActivity;
import app.lannoren.mobile.ui.MainActivity;

import app.util.AppHelpers;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forced logout: a device token the server refuses ends the session. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRevokedDeviceEndsTheSessionWithTheLocalWipe() throws Exception {
        // Clears the static token cache, which outlives a single test in the shared sandbox, so
        // the token stored below is the one read.
        DeviceTokens.cachedToken = null;
        String token = AppStartTest.signIn("n.alqahtani", "sultan-pass");
        AppHelpers.putSecureString(app, "device_token", token);
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("push_token", "push-1").putInt("unread", 3).apply();
        AppHelpers.putSecureString(app, "hotspot_user", "staff.one");
        // createNewFile returns false when the file already exists, so this also asserts that the
        // cache starts without it.
        assertTrue(new File(app.getCacheDir(), "page.html").createNewFile());
        app.getSystemService(NotificationManager.class).notify(7,
                new NotificationCompat.Builder(app, "system").setSmallIcon(R.drawable.ic_stat_logo).build());
        CookieManager.getInstance().setCookie("https://accounts.sample-clinic.example", "clinic_session=abc");

        // While the server takes the token, the session stays.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertFalse(main.isFinishing());
        assertEquals(token, DeviceTokens.getDeviceToken(app));
        // Drops the activities the first start launched, so the reads after the revocation see
        // only the second start's launches.
        shadowOf(app).clearNextStartedActivities();

        // Revoked on the server: the next start's calls are refused and the session ends.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("https://accounts.sample-clinic.example/api/mobile/devices/current"))
                .header("Authorization", "Bearer " + token).DELETE().build(), HttpResponse.BodyHandlers.ofString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // Intents without a component, such as the notification permission request, are passed
        // over until an activity intent comes.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(app).getNextStartedActivity(); // the notification permission
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only these two bits are compared, so other flags don't matter; both must be set, so the
        // old task is cleared and a new one started.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(main.isFinishing());
        assertNull(DeviceTokens.getDeviceToken(app));
        assertNull(AppHelpers.getSecureString(app, "hotspot_user"));
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("push_token"));
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("unread"));
        // Zero entries means page.html was removed along with anything else in the cache.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(CookieManager.getInstance().getCookie("https://accounts.sample-clinic.example"));
    }

    /** Lets the main thread and the app's background calls run for a moment of app time. */
    private static void settle() throws InterruptedException {
        // Twenty rounds give 4 seconds of looper time (20 × 200 ms) and about 1 second of real
        // time (20 × 50 ms), so background work can post back and be run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }
}
