package app.lannoren.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;

import app.api.ApiClient;
import app.api.DeviceTokens;
import app.api.ReminderSync;
import app.api.UpdateManager;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.core.InstallReceiver;
import app.util.AppHelpers;

import java.time.Duration;
import java.util.function.Predicate;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ShadowPackageArchive;

/**
 * The forced update from the app's start: the stand-in server asks for versionCode 32, so a signed-in user's start opens the
 * update screen, which downloads and checks the server's release and hands it to the PackageInstaller; the test
 * answers for the system's installer through the status broadcast the app committed the session with. Signed out,
 * the sign-in screen opens the same update screen, which stays. A newer release that no version requires opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {
    @Test
    public void releaseInstallsThroughConfirmFailureAndRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone lets the app install packages; its installed app carries the stand-in release key.
        ShadowPackageArchive.signInstalledApp(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        try {
            release(32, 32);
            // Signed out, the sign-in screen's check opens the update screen, which stays and starts no sign-in.
            AppStartTest.freshInstall(app);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent shown = started(login, i -> i.getComponent() != null);
            assertEquals(UpdateRequiredActivity.class.getName(), shown.getComponent().getClassName());
            ActivityController<UpdateRequiredActivity> gate = Robolectric.buildActivity(UpdateRequiredActivity.class, shown).setup();
            UpdateRequiredActivity signedOut = gate.get();
            long settled = System.currentTimeMillis() + 1_000;
            waitUntil(() -> System.currentTimeMillis() >= settled);
            assertNull(shadowOf(signedOut).getNextStartedActivity());
            assertFalse(signedOut.isFinishing());
            gate.pause().stop().destroy();

            AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("n.alqahtani", "sultan-pass"));
            // Half an hour on, so an update check that an earlier start made doesn't hold this one back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = started(main, i -> i.getComponent() != null);
            assertEquals(UpdateRequiredActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing());
            UpdateRequiredActivity update = Robolectric.buildActivity(UpdateRequiredActivity.class, next).setup().get();

            // The installer asks the user to confirm: the screen opens the system's confirm screen.
            Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
            install(update, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm));
            started(update, i -> confirm.getAction().equals(i.getAction()));
            // The install fails: its message shows with the update button back, and the update is tried again.
            install(update, PackageInstaller.STATUS_FAILURE, new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"));
            waitUntil(() -> update.errorBox.getVisibility() == View.VISIBLE);
            assertEquals("no space", update.errorText.getText().toString());
            assertEquals(View.VISIBLE, update.updateButton.getVisibility());
            install(update, PackageInstaller.STATUS_SUCCESS, new Intent());
            next = started(update, i -> i.getComponent() != null);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(update.isFinishing());
        } finally {
            release(31, 31);
            UpdateManager.onAppUpdated(app);
            AppHelpers.putSecureString(app, "device_token", null);
            DeviceTokens.cachedToken = null;
        }
    }

    @Test
    public void aNewerReleaseAboveNoRequiredVersionLeavesTheSignInScreen() throws Exception {
        AppStartTest.freshInstall(RuntimeEnvironment.getApplication());
        try {
            release(31, 32);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The sign-in screen's update check, run to its end: the app carries on.
            assertEquals(true, BuildersKt.<Boolean>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> ReminderSync.INSTANCE.checkForUpdate(login, false, done)));
            assertFalse(login.isFinishing());
        } finally {
            release(31, 31);
        }
    }

    /** Taps the update button; once the release is downloaded, checked and committed, answers as the installer does. */
    private static void install(UpdateRequiredActivity update, int status, Intent answer) throws Exception {
        update.updateButton.performClick();
        Job job = update.downloadJob;
        waitUntil(job::isCompleted);
        int session = UpdateManager.activeSession;
        assertEquals(update.getPackageName(), update.getPackageManager().getPackageInstaller().getSessionInfo(session).getAppPackageName());
        PendingIntent committed = PendingIntent.getBroadcast(update, session, new Intent(update, InstallReceiver.class)
                .setPackage(update.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        committed.send(update, 0, answer.putExtra(PackageInstaller.EXTRA_SESSION_ID, session).putExtra(PackageInstaller.EXTRA_STATUS, status));
    }

    private static void release(int min, int latest) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("https://accounts.sample-clinic.example/stand-in/release")
                .put(RequestBody.create("{\"min_version_code\": " + min + ", \"latest_version_code\": " + latest + "}", ApiClient.JSON_MEDIA_TYPE))
                .build()).execute().close();
    }

    /** The next activity the screen starts that matches, passing over others (such as a permission request). */
    private static Intent started(Activity screen, Predicate<Intent> match) throws InterruptedException {
        Intent[] found = {null};
        waitUntil(() -> {
            Intent i = shadowOf(screen).getNextStartedActivity();
            if (i != null && match.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }
}
