/*
 * Suspension frame of HotspotAttemptReporter.reportAttempts. It holds a context, a list, a Mutex
 * value and the label between calls. On resumption it re-enters reportAttempts on the stored
 * reporter with a null argument and itself.
 */
package app.hotspot;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScanContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public List list;
    public Object result;
    public kotlinx.coroutines.sync.Mutex mutex;
    public final HotspotAttemptReporter reporter;

    public ScanContinuation(HotspotAttemptReporter hotspotAttemptReporter, ContinuationImpl continuation) {
        super(continuation);
        this.reporter = hotspotAttemptReporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.reporter.reportAttempts(null, this);
    }
}
