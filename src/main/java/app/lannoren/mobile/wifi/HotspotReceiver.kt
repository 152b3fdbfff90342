/*
 * Receives the network callback that HotspotDns.watchNetwork registers with a PendingIntent: the
 * matched Wi-Fi network comes in ConnectivityManager.EXTRA_NETWORK and gets one portal sign-in
 * attempt through HotspotDns.handleNetwork, which then re-arms the watcher.
 */
package app.lannoren.mobile.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import app.hotspot.HotspotDns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HotspotReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val network = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK, Network::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK)
        } ?: return
        val appContext = context.applicationContext
        // The attempt outlives onReceive: goAsync keeps the process alive until it finishes.
        val pending = goAsync()
        scope.launch {
            try {
                HotspotDns.INSTANCE.handleNetwork(appContext, network)
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }
}
