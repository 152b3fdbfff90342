/*
 * Suspension frame of HotspotDns.lookupAddresses. It keeps the label and the resumed value, then
 * re-enters lookupAddresses on the same HotspotDns with null arguments and this frame.
 */
package app.hotspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoginFlowContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final HotspotDns dns;

    public LoginFlowContinuation(HotspotDns hotspotDns, ContinuationImpl continuation) {
        super(continuation);
        this.dns = hotspotDns;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit of label is set before re-entry. The lower bits keep the step that was
        // reached.
        this.label |= Integer.MIN_VALUE;
        return this.dns.lookupAddresses(null, null, this);
    }
}
