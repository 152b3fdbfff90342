/*
 * Runs the positive action of a confirmation dialog, with the action code choosing what happens.
 * Code 0 starts a LoginRedirectCoroutine on the host, code 1 opens the system screen that allows
 * installs from this package, and any other code forgets the saved hotspot login. Code 1 casts the
 * host to UpdateRequiredActivity and the other codes cast it to WifiActivity, so each code must be
 * paired with the matching activity.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.hotspot.HotspotDns;
import app.hotspot.HotspotManager;
import app.util.AppHelpers;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.UpdateRequiredActivity;
import app.lannoren.mobile.ui.WifiActivity;
import app.settings.HotspotSettings;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseTabActivity host;

    public ConfirmDialogListener(BaseTabActivity host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (action) {
            case 0: {//login activity
                kotlinx.coroutines.BuildersKt.launch(
                    androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new LoginRedirectCoroutine(host, null, 2));
            } break;

            case 1: {//update activity
                UpdateRequiredActivity activity = (UpdateRequiredActivity) host;
                try {
                    long now = System.currentTimeMillis();
                    // The request time and the flag are recorded before startActivity, so they are
                    // already set when the user comes back from the settings screen.
                    activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                            .edit().putLong("update_requested_at", now).apply();
                    activity.updateRequested = true;
                    // The package: URI points the settings screen at this app's own entry.
                    activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (Exception e) {
                    activity.updateRequested = false;
                    //The settings screen could not be opened: reset the stored request time.
                    activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                            .edit().putLong("update_requested_at", 0L).apply();
                    String message = activity.getString(R.string.update_permission_missing);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    activity.showError(message);
                }
            } break;

            default: {//forget wifi
                WifiActivity activity = (WifiActivity) host;
                Context context = activity.getApplicationContext();
                Intrinsics.checkNotNull(context);
                // The stored credentials, the pending hotspot, and the saved hotspot state and
                // status are all cleared before the DNS reconnect and before the background job
                // starts.
                AppHelpers.putSecureString(context, "hotspot_user", null);
                AppHelpers.putSecureString(context, "hotspot_pass", null);
                HotspotManager.clearPendingHotspot(context);
                HotspotSettings.clearSyncState(context);
                HotspotSettings.clearLoginState(context);
                HotspotDns.reconnectIfEnabled(context);
                //Mark the forget as pending.
                context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .edit().putBoolean("hotspot_forget_pending", true).apply();
                // The forget-pending flag is written before this job is launched, and apply
                // updates the in-memory preferences at once, so any reader sees the flag straight
                // away.
                kotlinx.coroutines.BuildersKt.launch(HotspotManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new ServerSyncJob(context, null, 7));
                // The inputs and status line are cleared only after the stored state, and then
                // refreshState runs.
                activity.userInput.setText(null);
                activity.passInput.setText(null);
                activity.statusText.setVisibility(View.GONE);
                activity.refreshState();
            } break;
        }
    }
}
