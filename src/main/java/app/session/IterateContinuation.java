/*
 * Holds the suspended state of a GeneratorSequence call, including its step, last value and
 * result. On resumption it stores the incoming result, sets the sign bit of stateFlags and
 * re-enters owner.iterate with itself.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IterateContinuation extends ContinuationImpl {
    public final GeneratorSequence owner;
    public u9.a_2 savedStep;
    public Object result;
    public Object lastValue;
    public int stateFlags;

    public IterateContinuation(GeneratorSequence owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.iterate(this);
    }
}
