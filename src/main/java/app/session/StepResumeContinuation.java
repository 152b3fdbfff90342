/*
 * Carries a suspended Step call between suspensions. When resumed, it records the incoming result,
 * sets the sign bit of stateFlags and passes itself back to owner.resume, so the call continues
 * with this same object.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepResumeContinuation extends ContinuationImpl {
    public final Step owner;
    public Object result;
    public int stateFlags;
    public Step cachedOwner;

    public StepResumeContinuation(Step owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.resume(this);
    }
}
