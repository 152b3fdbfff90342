/*
 * Suspension frame of HotspotDns.handleNetwork. It holds the context, network, a HotspotDns
 * reference and the label between calls. On resumption it re-enters handleNetwork on the stored
 * HotspotDns with null arguments and itself.
 */
package app.hotspot;

import android.content.Context;
import android.net.Network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NetworkCheckContinuation extends ContinuationImpl {
    public Context context;
    public HotspotDns flowRef;
    public int label;
    public Network network;
    public Object result;
    public final HotspotDns dns;

    public NetworkCheckContinuation(HotspotDns hotspotDns, ContinuationImpl continuation) {
        super(continuation);
        this.dns = hotspotDns;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dns.handleNetwork(null, null, this);
    }
}
