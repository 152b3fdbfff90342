/*
 * Reacts to results for a LockActivity: an error is ignored beyond a null check of its text,
 * while a successful result finishes the activity at once.
 */
package app.lock;

import androidx.biometric.BiometricPrompt;

import app.lannoren.mobile.LockActivity;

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
		this.activity.finish();
	}
}
