/*
 * Handles the QR scan screen's buttons: mode 0 closes the activity, and any other mode opens the
 * system app-details settings page.
 */
package app.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lannoren.mobile.ui.QrScanActivity;

public final class QrScanClickListener implements View.OnClickListener {
    public final int mode;
    public final QrScanActivity activity;

    public QrScanClickListener(QrScanActivity qrScanActivity, int mode) {
        this.mode = mode;
        this.activity = qrScanActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        QrScanActivity qrScanActivity = this.activity;
        switch (currentMode) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qrScanActivity, "this$0");
                qrScanActivity.finish();
                return;
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qrScanActivity, "this$0");
                // Uri.fromParts with the package scheme and this app's own package name points the
                // settings page at this app rather than a fixed one.
                qrScanActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", qrScanActivity.getPackageName(), null)));
                return;
            }
        }
    }
}
