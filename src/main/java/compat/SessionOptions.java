/*
 * Install-session options for the app's self-update on Android 12 and later: the update of the app's
 * own package is allowed to proceed without a user confirmation where the system permits it.
 */
package compat;

import android.content.pm.PackageInstaller;

import androidx.annotation.RequiresApi;

public final class SessionOptions {
    private SessionOptions() {
    }

    @RequiresApi(31)
    public static void applyOptions(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
