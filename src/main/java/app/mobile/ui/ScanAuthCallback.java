/*
 * Handles the biometric result for a scanned QR code: an error clears the scan activity's status,
 * and success starts QrLoginJob with the scanned code in the activity's lifecycle scope.
 */
package app.mobile.ui;

import androidx.lifecycle.LifecycleOwnerKt;

import app.lannoren.mobile.ui.QrScanActivity;
import base.BaseCallback;
import biometric.AuthResult;
import coroutines.CoroutineBuilders;
import runtime.Intrinsics;

public final class ScanAuthCallback extends BaseCallback {

    public final QrScanActivity activity;
    public final String code;

    public ScanAuthCallback(QrScanActivity qrScanActivity, String code) {
        this.activity = qrScanActivity;
        this.code = code;
    }

    @Override
    public final void onAuthenticationError(CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        int defaultValue = QrScanActivity.DEFAULT_VALUE;
        // An error or cancel only clears the status; no retry is started here.
        this.activity.updateStatus(null);
    }

    @Override
    public final void onAuthenticationSucceeded(AuthResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        int defaultValue = QrScanActivity.DEFAULT_VALUE;
        QrScanActivity qrScanActivity = this.activity;
        // Launching in the lifecycle scope ties the login job to the activity, so it is cancelled
        // when the activity is destroyed.
        CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(qrScanActivity), null, new QrLoginJob(qrScanActivity, this.code, null, 0), 3);
    }
}
