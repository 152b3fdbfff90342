/*
 * The captive-portal sign-in entry point: one attempt with the stored hotspot credentials, on the
 * given Wi-Fi network (an automatic attempt from the watcher) or, with null, on the Wi-Fi network
 * found now (the user's Connect). The body is HotspotWorkCoroutine kind 2.
 */
package app.hotspot

import android.content.Context
import android.net.Network

suspend fun logInToPortal(context: Context, network: Network?): ConnectResult =
    HotspotWorkCoroutine(context, network, 2).invoke(null) as ConnectResult
