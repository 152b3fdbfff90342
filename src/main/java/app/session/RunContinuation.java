/*
 * Resumes a suspended BaseActivity.run call. It keeps the resumed result, sets the sign bit of
 * stateFlags, and re-enters run with null for both leading arguments and itself as the
 * continuation.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunContinuation extends ContinuationImpl {
    public final BaseActivity owner;
    public Object result;
    public int stateFlags;

    public RunContinuation(BaseActivity owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.run(null, null, this);
    }
}
