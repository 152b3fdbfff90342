/*
 * Coroutine frame for markNotificationRead that keeps the Context and the latest resumed value
 * while the call is suspended.
 */
package app.api;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspended state of ReminderSync.markNotificationRead. */
public final class MarkNotificationReadContinuation extends ContinuationImpl {

    public Context context;
    public Object result;
    public int resumeState;
    public final ReminderSync repository;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption in Kotlin's generated state machine before
        // markNotificationRead is re-entered with this frame.
        this.resumeState |= Integer.MIN_VALUE;
        return this.repository.markNotificationRead(null, 0L, this);
    }

    public MarkNotificationReadContinuation(ReminderSync repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }
}
