/*
 * Coroutine frame for the static ApiClient.logout. It keeps a value, a state, a flow and the
 * latest resumed result while the call is suspended.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspended state of ApiClient.logout. */
public final class LogoutContinuation extends ContinuationImpl {

    public Object value;
    public Object state;
    public u9.d_2 flow;
    public Object result;
    public int resumeState;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption in Kotlin's generated state machine before
        // logout is re-entered with this frame.
        this.resumeState |= Integer.MIN_VALUE;
        return ApiClient.logout(null, null, this);
    }

    public LogoutContinuation(Continuation completion) {
        super(completion);
    }
}
