/*
 * Handles choices in the QR scan screen's dialogs according to mode: 0 closes the activity, 1 asks
 * the activity's launcher for the camera permission, and any other mode calls updateStatus with
 * null.
 */
package app.mobile.ui;

import android.content.DialogInterface;

import app.lannoren.mobile.ui.QrScanActivity;

public final class QrScanDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final QrScanActivity activity;

    public QrScanDialogClickListener(QrScanActivity qrScanActivity, int mode) {
        this.mode = mode;
        this.activity = qrScanActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The pressed button index is ignored; only mode decides the action, so each dialog button
        // needs its own instance.
        int currentMode = this.mode;
        QrScanActivity qrScanActivity = this.activity;
        switch (currentMode) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qrScanActivity, "this$0");
                qrScanActivity.finish();
                return;
            }
            case 1: {
                // The camera permission name is the only input, and this listener receives no
                // result from the request.
                qrScanActivity.permissionLauncher.launch("android.permission.CAMERA");
                return;
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qrScanActivity, "this$0");
                qrScanActivity.updateStatus(null);
                return;
            }
        }
    }
}
