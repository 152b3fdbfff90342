/*
 * Suspension frame of the static HotspotManager.loginWithSavedCredentials. It holds a context, a
 * Mutex and the label. Because the target is static, no manager reference is kept.
 */
package app.hotspot;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AutoLoginContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public kotlinx.coroutines.sync.Mutex mutex;
    public Object result;

    public AutoLoginContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HotspotManager.loginWithSavedCredentials(null, this);
    }
}
