/*
 * Checks how the app starts under Robolectric: the Application's notification channels, and
 * MainActivity choosing between the sign-in screen and the tab bar. signIn gets a real device
 * token from the accounts server through the sign-in page's form and the login exchange, so a test
 * can store it before MainActivity starts. waitUntil, freshInstall and pushToken are public
 * helpers: they wait on the main looper, reset the session state and read back the push token the
 * server holds. setUp clears DeviceTokens.cachedToken before each test so a token cached earlier
 * isn't used.
 */
package app.lannoren.mobile;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.api.DeviceTokens;
import app.api.UserSession;
import app.lannoren.mobile.ui.LoginActivity;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.PillBar;
import app.mobile.ui.HomeFragment;

import app.util.AppHelpers;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the Application's channels, and where MainActivity sends the user. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private SultanApplication app;

    @Before
    public void setUp() {
        // With no @Config application, Robolectric creates the manifest's own Application class,
        // which is why the cast holds.
        app = (SultanApplication) RuntimeEnvironment.getApplication();
        // The cache is a static field that outlives each test's Application, so it is cleared
        // here.
        DeviceTokens.cachedToken = null;
    }

    @Test
    public void freshInstallMakesTheChannelsAndOpensSignIn() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Channels an older version left behind go at the next start.
        nm.createNotificationChannel(new NotificationChannel("sultan_notifications", "old", NotificationManager.IMPORTANCE_LOW));
        nm.createNotificationChannel(new NotificationChannel("sultan_badge", "old", NotificationManager.IMPORTANCE_LOW));
        // onCreate runs a second time here, after the old channels exist, because Robolectric
        // already ran it when creating the app.
        app.onCreate();

        // These are the four channel ids with their expected names; each description is
        // channel_desc formatted with the name, and each importance is IMPORTANCE_HIGH.
        String[][] channels = {{"accounts", app.getString(R.string.channel_accounts)},
                {"staff", app.getString(R.string.channel_staff)},
                {"committees", app.getString(R.string.channel_committees)},
                {"system", app.getString(R.string.channel_system)}};
        for (String[] c : channels) {
            NotificationChannel channel = nm.getNotificationChannel(c[0]);
            assertEquals(c[1], channel.getName().toString());
            assertEquals(app.getString(R.string.channel_desc, c[1]), channel.getDescription());
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        }
        // The shadow's isChannelDeleted confirms an actual deletion, not merely a missing channel.
        assertTrue(shadowOf(nm).isChannelDeleted("sultan_notifications"));
        assertTrue(shadowOf(nm).isChannelDeleted("sultan_badge"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a device token, MainActivity finishes itself and starts LoginActivity instead.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.loginWeb));
    }

    @Test
    public void storedDeviceTokenOpensTheTabsOnHome() throws Exception {
        // A real token from the accounts server is stored first, so MainActivity starts as a
        // signed-in device.
        AppHelpers.putSecureString(app, "device_token", signIn("n.alqahtani", "sultan-pass"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PillBar nav = main.findViewById(R.id.bottomNav);
        // There are four tabs with home selected and visible; tab fragments are tagged "tab_"
        // followed by the tab's id.
        assertEquals(4, nav.tabs.size());
        assertEquals(R.id.tab_home, nav.getSelectedItemId());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.tab_home);
        assertTrue(home instanceof HomeFragment && home.isVisible());
    }

    /** The device token a sign-in gets: the sign-in page's form post, then the login exchange. */
    public static String signIn(String user, String password) throws Exception {
        // The CookieManager keeps the session cookies between the three requests; for the last
        // request they are also copied by hand into the Cookie header.
        CookieManager cookies = new CookieManager();
        HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();
        String base = "https://accounts.sample-clinic.example";
        // A GET of the sign-in page supplies the CSRF token from its hidden _token input, which
        // the find below must match.
        String page = http.send(HttpRequest.newBuilder(URI.create(base + "/login")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        Matcher csrf = Pattern.compile("name=\"_token\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(csrf.find());
        // User and password are URL-encoded, while the token is sent exactly as it was found.
        String form = "_token=" + csrf.group(1) + "&login=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        // The form post's reply body is not used; what matters is the cookies it sets.
        http.send(HttpRequest.newBuilder(URI.create(base + "/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        StringBuilder cookie = new StringBuilder();
        String xsrf = null;
        // Every cookie for the base URI is joined into one Cookie header, and XSRF-TOKEN is
        // URL-decoded for the X-XSRF-TOKEN header.
        for (java.net.HttpCookie c : cookies.getCookieStore().get(URI.create(base))) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
            if (c.getName().equals("XSRF-TOKEN")) xsrf = URLDecoder.decode(c.getValue(), StandardCharsets.UTF_8);
        }
        // The exchange is posted with an empty JSON body, and the device token is read from the
        // reply's "token" field.
        String body = http.send(HttpRequest.newBuilder(URI.create(base + "/api/mobile/auth/exchange"))
                .header("Cookie", cookie.toString()).header("X-XSRF-TOKEN", xsrf)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build(), HttpResponse.BodyHandlers.ofString()).body();
        return new JSONObject(body).getString("token");
    }

    /** Runs the main looper, its clock moving with the wall clock's, until [done] holds (15 s at most). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass checks done and fails once 15 s of wall time have passed, then advances the
        // looper 20 ms and sleeps 20 ms so its clock keeps pace with real time.
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A fresh install's session state: no device token stored, cached or published, no user. */
    public static void freshInstall(Application app) {
        // Writing null removes the stored token; the cached copy and refusedToken's published
        // value are cleared as well, then the user session.
        AppHelpers.putSecureString(app, "device_token", null);
        DeviceTokens.cachedToken = null;
        DeviceTokens.refusedToken.setValue(null);
        UserSession.clear(app);
    }

    /** The push token the stand-in server holds for this device: what the app uploaded last. */
    public static String pushToken(String deviceToken) {
        try {
            String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://accounts.sample-clinic.example/stand-in/push-token"))
                .header("Authorization", "Bearer " + deviceToken).build(), HttpResponse.BodyHandlers.ofString()).body();
            // optString with a null fallback returns null when the reply has no push_token.
            return new JSONObject(body).optString("push_token", null);
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
