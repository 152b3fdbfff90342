package app.lannoren.mobile;

import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import app.api.DeviceTokens;
import app.lannoren.mobile.ui.MainActivity;
import app.mobile.ui.BaseTabActivity;

import app.util.AppHelpers;

import stubs.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock after a trip to the background. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    @Test
    public void backgroundPastTheThresholdLocksUntilAuthenticated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.installProviders(app);
        DeviceTokens.cachedToken = null;
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("n.alqahtani", "sultan-pass"));
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        away(main, Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());

        away(main, Duration.ofMillis(BaseTabActivity.LOCK_AFTER_MS + 1_000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class, next).setup();
        LockActivity lock = lockScreen.get();
        main.pause().stop();
        lock.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(lock.isFinishing());

        // Home while the lock shows, back two minutes later: the lock still asks, and once unlocked the
        // screen below doesn't ask again.
        away(lockScreen, Duration.ofMinutes(2));
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.lockUnlockButton).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        lockScreen.pause();
        main.restart().resume();
        lockScreen.stop().destroy();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A device that can't authenticate is never locked: the user could not leave the lock screen.
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        away(main, Duration.ofMillis(BaseTabActivity.LOCK_AFTER_MS + 1_000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The whole app goes to the background for [away] and comes back. */
    private static void away(ActivityController<?> main, Duration away) {
        main.pause().stop();
        // The process lifecycle hears of the stop a moment after the last screen's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowSystemClock.advanceBy(away);
        main.restart().resume();
    }
}
