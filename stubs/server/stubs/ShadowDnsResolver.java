// Stand-in: not part of the app. Robolectric has no android.net.DnsResolver (the platform resolver is
// native), so this shadow answers its per-network query from the JVM's own resolver, which the hosts file
// (-Djdk.net.hosts.file) points at this machine. Registered in src/test/resources/robolectric.properties.
package stubs;

import android.net.DnsResolver;
import android.net.Network;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@Implements(value = DnsResolver.class, minSdk = 29)
public class ShadowDnsResolver {
    @Implementation
    protected void query(Network network, String domain, int flags, Executor executor,
            CancellationSignal cancellationSignal, DnsResolver.Callback<? super List<InetAddress>> callback) {
        executor.execute(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) return;
            try {
                callback.onAnswer(Arrays.asList(InetAddress.getAllByName(domain)), 0);
            } catch (UnknownHostException e) {
                callback.onError(new DnsResolver.DnsException(DnsResolver.ERROR_SYSTEM, e));
            }
        });
    }
}
