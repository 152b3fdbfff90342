/*
 * Drives the app's FCM service directly and checks where pushes go, and that a new push token
 * reaches the server. While a started main screen listens, a push fills its banner and posts no
 * notification. Once that screen is stopped, a push with a body becomes a notification whose id
 * comes from notification_id. Its channel is type when present, else source_app. A push without a
 * body is dropped.
 */
package app.lannoren.mobile.push;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.util.AppHelpers;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * Pushes delivered to the app's push service, and a new push token. Its own sandbox (an instrumented
 * package of its own, which no class is in): the main screens other test classes leave started would otherwise
 * still listen for pushes in the shared sandbox's statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "push.test.sandbox")
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so each test starts from, and leaves behind, a fresh
     * install.
     */
    @Before
    @After
    public void freshInstall() {
        AppStartTest.freshInstall(app);
    }

    private static RemoteMessage push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("fcm");
        // Arguments are read as key, value pairs: push("a", "1", "b", "2") adds a=1 and b=2, so
        // the count must be even.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        return message.build();
    }

    @Test
    public void pushShowsTheBannerOverTheMainScreenElseANotificationOnItsChannel() throws Exception {
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        service.onMessageReceived(push("title_ar", "اجتماع اللجنة", "body_ar", "غدًا العاشرة صباحًا", "source_app", "committees", "notification_id", "7"));
        // onMessageReceived runs on the test thread; idling the main looper runs what it posted to
        // the screen before the banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.banner).getVisibility());
        assertEquals("اجتماع اللجنة", ((TextView) main.get().findViewById(R.id.bannerTitle)).getText().toString());
        assertEquals(0, shadowOf(nm).size());

        // The app goes to the background: no screen listens, so each push with a body becomes a notification.
        main.pause().stop();
        // Lets the stop's lifecycle callbacks run before the next pushes arrive.
        shadowOf(Looper.getMainLooper()).idle();
        service.onMessageReceived(push("title_ar", "اجتماع اللجنة", "body_ar", "غدًا العاشرة صباحًا", "source_app", "committees", "notification_id", "7"));
        // This push has no title and a type of system, which is expected to win over its
        // source_app for the channel and to give private visibility.
        service.onMessageReceived(push("body_ar", "صيانة الخوادم الليلة", "type", "system", "source_app", "staff", "notification_id", "8"));
        // Without body_ar this push posts nothing, so id 9 is absent and the count is 2 (ids 7 and
        // 8).
        service.onMessageReceived(push("title_ar", "بلا نص", "source_app", "staff", "notification_id", "9"));
        assertEquals("committees", shadowOf(nm).getNotification(7).getChannelId());
        Notification system = shadowOf(nm).getNotification(8);
        assertEquals("system", system.getChannelId());
        assertEquals(Notification.VISIBILITY_PRIVATE, system.visibility);
        assertNull(shadowOf(nm).getNotification(9));
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void newTokenIsUploadedForTheSignedInDevice() throws Exception {
        String device = AppStartTest.signIn("n.alqahtani", "sultan-pass");
        AppHelpers.putSecureString(app, "device_token", device);
        Robolectric.buildService(FcmService.class).create().get().onNewToken("stand-in:new-push-token");

        // The upload is asynchronous, so the test polls the server's record for this device until
        // the new token appears.
        waitUntil(() -> "stand-in:new-push-token".equals(AppStartTest.pushToken(device)));
    }
}
