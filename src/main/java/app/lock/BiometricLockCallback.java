/*
 * Reacts to results for a LockActivity: an error is ignored beyond a null check of its text,
 * while a successful result clears the time the app went away and finishes the activity at once.
 */
package app.lock;

import androidx.biometric.BiometricPrompt;

import app.lannoren.mobile.LockActivity;
import app.lannoren.mobile.SultanApplication;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricLockCallback extends BiometricPrompt.AuthenticationCallback {
	public final LockActivity activity;

	public BiometricLockCallback(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAuthenticationError(int errorCode, CharSequence errString) {
		Intrinsics.checkNotNullParameter(errString, "errString");
	}

	@Override
	public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		// The unlock is the return from the trip away: nothing is left for the screen below to lock on.
		SultanApplication.backgroundedAt = SultanApplication.NO_VALUE;
		this.activity.finish();
	}
}
