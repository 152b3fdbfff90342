// Waits for HotspotDns, HotspotManager, HotspotWorkCoroutine, PortalLogin and HotspotReceiver, which wait for
// WifiActivity and PrivateMacActivity; move to src/test/java/ when they build.
package app.hotspot

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import app.lannoren.mobile.wifi.HotspotReceiver
import app.util.putSecureString
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.URL

/** Sign-in to the campus Wi-Fi's captive portal (the stand-in in stubs/) with the saved hotspot login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HotspotSignInTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    /**
     * These are the plain settings preferences, which hold the auto switch, the last error and the
     * last network handle.
     */
    private val settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private lateinit var wifi: Network

    @Before
    fun joinWifi() {
        // The portal's logout page is requested first, so a sign-in from an earlier test doesn't
        // carry over.
        URL("http://127.0.0.1/logout").readText()
        shadowOf(connectivity).clearAllNetworks()
        // The shadow network's handle is compared later with the saved hotspot_last_net.
        wifi = ShadowNetwork.newInstance(101)
        // The network is registered both as a connected Wi-Fi NetworkInfo and, below, with the
        // Wi-Fi transport capability.
        shadowOf(connectivity).addNetwork(wifi, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(wifi, capabilities)
        // This is the saved hotspot login in the secure store; tests change or remove the user and
        // password to reach the other results.
        context.putSecureString("hotspot_user", "staff.one")
        context.putSecureString("hotspot_pass", "Hotspot.2026")
    }

    @Test
    fun connectSignsInThroughThePortal() = runBlocking {
        // Passing a null network means logInToPortal finds the Wi-Fi itself, and a success leaves
        // no hotspot_error behind.
        assertEquals(ConnectResult.CONNECTED, logInToPortal(context, null))
        assertNull(settings.getString("hotspot_error", null))
        // The portal now shows its signed-in page, which has no form.
        assertEquals(ConnectResult.ALREADY_CONNECTED, logInToPortal(context, wifi))
    }

    @Test
    fun wifiJoiningSignsInAndRearmsTheWatcher() {
        settings.edit().putBoolean("hotspot_auto", true).commit()
        HotspotDns.reconnectIfEnabled(context)
        // This is the network-callback PendingIntent that reconnectIfEnabled registered; the loop
        // below waits until a different one replaces it.
        val armed = shadowOf(connectivity).networkCallbackPendingIntents.single()
        // This is the captive-portal broadcast for the Wi-Fi network, delivered straight to the
        // receiver.
        HotspotReceiver().onReceive(context, Intent(HotspotTrigger.CAPTIVE.action).putExtra(ConnectivityManager.EXTRA_NETWORK, wifi))
        // The sign-in finishes later than onReceive, so the main looper is pumped every 20 ms for
        // up to 20 s until the registered callback is neither missing nor the old one.
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(connectivity).networkCallbackPendingIntents.singleOrNull() in setOf(null, armed) &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // After the sign-in, the joined network's handle is saved and connectivity was reported as
        // working for it.
        assertEquals(wifi.networkHandle, settings.getLong("hotspot_last_net", 0))
        assertEquals(true, shadowOf(connectivity).reportedNetworkConnectivity[wifi])
        // There is still exactly one watcher: the old one was replaced, not added to.
        assertEquals(1, shadowOf(connectivity).networkCallbackPendingIntents.size)
    }

    @Test
    fun failuresAndWhatIsMissing() = runBlocking {
        context.putSecureString("hotspot_pass", "not-the-password")
        // A wrong password gives BAD_CREDENTIALS and records that result's name in hotspot_error.
        assertEquals(ConnectResult.BAD_CREDENTIALS, logInToPortal(context, wifi))
        assertEquals("BAD_CREDENTIALS", settings.getString("hotspot_error", null))
        // Writing null removes the password, and a missing password gives NO_CREDENTIALS.
        context.putSecureString("hotspot_pass", null)
        assertEquals(ConnectResult.NO_CREDENTIALS, logInToPortal(context, wifi))
        context.putSecureString("hotspot_pass", "Hotspot.2026")
        // The password is put back so that only the missing Wi-Fi can lead to NO_WIFI.
        shadowOf(connectivity).clearAllNetworks()
        assertEquals(ConnectResult.NO_WIFI, logInToPortal(context, null))
    }

    @Test
    fun watcherIsArmedOnlyWhenAutoIsOnAndALoginIsSaved() {
        // With auto off, no watcher is registered; with it on and a login saved, exactly one is;
        // removing the user takes it away again.
        settings.edit().putBoolean("hotspot_auto", false).commit()
        HotspotDns.reconnectIfEnabled(context)
        assertTrue(shadowOf(connectivity).networkCallbackPendingIntents.isEmpty())
        settings.edit().putBoolean("hotspot_auto", true).commit()
        HotspotDns.reconnectIfEnabled(context)
        assertEquals(1, shadowOf(connectivity).networkCallbackPendingIntents.size)
        context.putSecureString("hotspot_user", null)
        HotspotDns.reconnectIfEnabled(context)
        assertFalse(shadowOf(connectivity).networkCallbackPendingIntents.isNotEmpty())
    }

    @Test
    fun classifyErrorReadsCodesFirstThenPhrases() {
        // data-error codes decide first, so the radius-timeout code outweighs the "invalid
        // password" phrase in the same text; the remaining texts carry only phrases.
        val cases = mapOf(
            "<p data-error=\"user-session-limit\">" to ConnectResult.SESSIONS_FULL,
            "<p data-error=\"wrong-mac-username\">" to ConnectResult.WRONG_DEVICE,
            "<p data-error=\"radius-timeout\"> invalid password" to ConnectResult.SERVER_ERROR,
            "Invalid username or password" to ConnectResult.BAD_CREDENTIALS,
            "no more sessions are allowed for user" to ConnectResult.SESSIONS_FULL,
            "License session limit reached" to ConnectResult.NETWORK_BUSY,
            "uptime limit reached" to ConnectResult.LIMIT_REACHED,
            "RADIUS server is not responding" to ConnectResult.SERVER_ERROR,
            "something else" to ConnectResult.FAILED,
        )
        // The text serves as the assertion message, so a failure names the case that failed.
        for ((text, expected) in cases) assertEquals(text, expected, HotspotDns.classifyError(text))
    }
}
