/*
 * Coroutine frame that keeps checkForUpdate's saved locals (the ReminderSync state and an
 * Activity) and the latest resumed value while the call is suspended.
 */
package app.api;

import android.app.Activity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspended state of ReminderSync.checkForUpdate. */
public final class CheckForUpdateContinuation extends ContinuationImpl {

    public ReminderSync state;
    public Activity activity;
    public Object result;
    public int resumeState;
    public final ReminderSync repository;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit is the flag Kotlin's generated state machines test to tell a
        // resumption apart from a fresh call. Resuming then re-enters checkForUpdate with this
        // frame.
        this.resumeState |= Integer.MIN_VALUE;
        return this.repository.checkForUpdate(null, false, this);
    }

    public CheckForUpdateContinuation(ReminderSync repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }
}
