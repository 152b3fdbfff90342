/*
 * Handles the buttons on the devices screen by kind: going back, scanning a QR code, and three
 * bulk confirmations. Each confirmation hands off to DevicesDialogClickListener, whose kind
 * decides which group is signed out or forgotten.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.DevicesActivity;
import app.lannoren.mobile.ui.QrScanActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DevicesClickListener implements View.OnClickListener {
    public final DevicesActivity activity;
    /**
     * Values 0 to 3 have their own cases. Any other value asks to forget all trusted devices.
     */
    public final int kind;

    public DevicesClickListener(DevicesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                DevicesActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            // The QR scan intent goes to activity.launcher rather than to startActivity.
            case 1: {
                DevicesActivity activity = this.activity;
                activity.launcher.launch(new Intent(activity, QrScanActivity.class));
                return;
            }
            // Signing out all other devices pairs with DevicesDialogClickListener kind 0.
            case 2: {
                DevicesActivity activity = this.activity;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                builder.setMessage(R.string.confirm_sign_out_others);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.sign_out_device, new DevicesDialogClickListener(activity, 0));
                builder.show();
                return;
            }
            // Signing out all browsers pairs with kind 2, not 1, so the two kind sequences do not
            // line up.
            case 3: {
                DevicesActivity activity = this.activity;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                builder.setMessage(R.string.confirm_sign_out_all_browsers);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.sign_out_device, new DevicesDialogClickListener(activity, 2));
                builder.show();
                return;
            }
            // Forgetting all trusted devices pairs with DevicesDialogClickListener kind 1 and uses
            // the trusted_forget label instead of sign_out_device.
            default: {
                DevicesActivity activity = this.activity;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                builder.setMessage(R.string.confirm_forget_all_trusted);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.trusted_forget, new DevicesDialogClickListener(activity, 1));
                builder.show();
                return;
            }
        }
    }
}
