/*
 * Adapts Android's DnsResolver.Callback to the continuation in the field. onAnswer maps each
 * InetAddress to its text form. onError passes kotlin.collections.EmptyList.INSTANCE instead. Both deliver to the continuation
 * only after the isActive() check on it succeeds.
 */
package app.hotspot;

import android.net.DnsResolver;

import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** Hands the host addresses of a DNS answer to the waiting coroutine; an error gives an empty list. */
public final class DnsAnswerCallback implements DnsResolver.Callback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public DnsAnswerCallback(kotlinx.coroutines.CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onAnswer(Object answer, int rcode) {
        // The answer arrives untyped and is cast to a List of InetAddress. A non-list answer fails
        // here with a ClassCastException.
        Iterable iterable = (List) answer;
        Intrinsics.checkNotNullParameter(iterable, "answer");
        // rcode is never consulted, so an answer is passed on whatever code came with it.
        if (this.continuation.isActive()) {
            ArrayList<String> addresses = new ArrayList<>();
            for (InetAddress address : (Iterable<InetAddress>) iterable) {
                String hostAddress = address.getHostAddress();
                // Addresses without a host-address string are dropped, so the list can be shorter
                // than the answer. Two IPv4 entries yield two strings, in answer order.
                if (hostAddress != null) {
                    addresses.add(hostAddress);
                }
            }
            this.continuation.resumeWith(addresses);
        }
    }

    @Override
    public final void onError(DnsResolver.DnsException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(kotlin.collections.EmptyList.INSTANCE);
        }
    }
}
