/*
 * Starts a screen with the app's page transition, as BaseTabActivity.startActivityWithTransition
 * does: Android 14 and later register the transition once per activity, older versions override
 * it here.
 */
package nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.lannoren.mobile.R;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT < 34) {
            activity.overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
        }
    }
}
