/*
 * Starts a DeviceRevokeJob in the DevicesActivity's lifecycle scope when a dialog button is
 * clicked. The job's mode comes from action, not from which button was pressed.
 */
package app.mobile.ui;

import android.content.DialogInterface;

import app.lannoren.mobile.ui.DevicesActivity;

public final class DevicesDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed when the listener is built; the same value applies to every click.
     */
    public final int action;
    public final DevicesActivity activity;

    public DevicesDialogClickListener(DevicesActivity devicesActivity, int action) {
        this.action = action;
        this.activity = devicesActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            // Action 0 starts mode 2, action 1 starts mode 1, and every other action starts mode
            // 0.
            case 0:
                DevicesActivity devicesActivity = this.activity;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(devicesActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeviceRevokeJob(devicesActivity, null, 2));
                return;
            case 1:
                DevicesActivity devicesActivity2 = this.activity;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(devicesActivity2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeviceRevokeJob(devicesActivity2, null, 1));
                return;
            default:
                DevicesActivity devicesActivity3 = this.activity;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(devicesActivity3), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeviceRevokeJob(devicesActivity3, null, 0));
                return;
        }
    }
}
