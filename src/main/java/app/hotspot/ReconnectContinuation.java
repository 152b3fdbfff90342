/*
 * Suspension frame of HotspotManager.processPendingForget. It holds a context, a Mutex and
 * the label between calls. On resumption it re-enters processPendingForget on the stored manager
 * with a null argument and itself.
 */
package app.hotspot;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReconnectContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public kotlinx.coroutines.sync.Mutex mutex;
    public Object result;
    public final HotspotManager manager;

    public ReconnectContinuation(HotspotManager hotspotManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = hotspotManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.processPendingForget(null, this);
    }
}
