/*
 * Handles the biometric result for a scanned QR code: an error clears the scan activity's status,
 * and success starts QrLoginJob with the scanned code in the activity's lifecycle scope.
 */
package app.mobile.ui;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.LifecycleOwnerKt;

import app.lannoren.mobile.ui.QrScanActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScanAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final QrScanActivity activity;
    public final String code;

    public ScanAuthCallback(QrScanActivity qrScanActivity, String code) {
        this.activity = qrScanActivity;
        this.code = code;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        // An error or cancel only clears the status; no retry is started here.
        this.activity.updateStatus(null);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        QrScanActivity qrScanActivity = this.activity;
        // Launching in the lifecycle scope ties the login job to the activity, so it is cancelled
        // when the activity is destroyed.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(qrScanActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new QrLoginJob(qrScanActivity, this.code, null, 0));
    }
}
