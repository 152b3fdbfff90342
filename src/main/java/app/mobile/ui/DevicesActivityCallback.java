/*
 * Lets DevicesActivity reload its device list from two triggers: onRefresh gives haptic feedback on
 * refresh and then refreshes, and onActivityResult refreshes only when the returned result code is -1.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.lannoren.mobile.ui.DevicesActivity;

public final class DevicesActivityCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, androidx.activity.result.ActivityResultCallback {
    public final DevicesActivity activity;

    public DevicesActivityCallback(DevicesActivity devicesActivity) {
        this.activity = devicesActivity;
    }

    @Override
    public void onRefresh() {
        DevicesActivity devicesActivity = this.activity;
        View view = devicesActivity.refresh;
        // refresh is late-set; if it is still null, the
        // Intrinsics.throwUninitializedPropertyAccessException call with "refresh" and the throw end
        // the method before any refresh happens.
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            devicesActivity.refreshDevices();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("refresh");
            throw null;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        DevicesActivity devicesActivity = this.activity;
        Intrinsics.checkNotNullParameter(devicesActivity, "this$0");
        Intrinsics.checkNotNullParameter(result, "it");
        // -1 is the OK result code.
        if (result.getResultCode() == Activity.RESULT_OK) {
            devicesActivity.refreshDevices();
        }
    }
}
