/*
 * Reacts to results for a LockActivity: s ignores the error text beyond a null check, while t
 * finishes the activity as soon as a result arrives.
 */
package app.lock;

import app.lannoren.mobile.LockActivity;
import app.lannoren.mobile.SultanApplication;

import c9.Intrinsics;

import r.q_2;

public final class BiometricLockCallback extends a.a_2 {
	public final LockActivity activity;

	public BiometricLockCallback(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void s(CharSequence errString) {
		Intrinsics.checkNotNullParameter(errString, "errString");
	}

	@Override
	public final void t(q_2 result) {
		Intrinsics.checkNotNullParameter(result, "result");
		int i = SultanApplication.DEFAULT_FLAGS;
		this.activity.finish();
	}
}
