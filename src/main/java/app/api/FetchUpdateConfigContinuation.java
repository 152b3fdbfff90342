/*
 * Coroutine frame for fetchUpdateConfig that keeps its ReminderSync state and the latest resumed
 * value across suspension.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspended state of ReminderSync.fetchUpdateConfig. */
public final class FetchUpdateConfigContinuation extends ContinuationImpl {

    public ReminderSync state;
    public Object result;
    public int resumeState;
    public final ReminderSync repository;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption in Kotlin's generated state machine before
        // fetchUpdateConfig is re-entered with this frame.
        this.resumeState |= Integer.MIN_VALUE;
        return this.repository.fetchUpdateConfig(this);
    }

    public FetchUpdateConfigContinuation(ReminderSync repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }
}
