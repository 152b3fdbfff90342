/*
 * Suspension frame of the static HotspotDns.findGatewayAddress. The context, network, label and
 * last result live in these fields, and invokeSuspend re-enters findGatewayAddress with null
 * arguments and this frame.
 */
package app.hotspot;

import android.content.Context;
import android.net.Network;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public Network network;
    public Object result;

    public ConnectContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HotspotDns.findGatewayAddress(null, null, this);
    }
}
