/*
 * Background jobs the screens launch as coroutine blocks, picked by selector:
 *  7 / 16  delete a reminder on the server (from the calendar / the reminder editor),
 *  8 / 9 / 10  sign out one browser session / forget one trusted device / sign out one device,
 *  11  log in to the hotspot from the home Wi-Fi card, 12  work out the card's hotspot state,
 *  13  log out from the confirmation sheet, 15  reload the notifications list on push events,
 *  5  upload a new push token (push service), 14  after the start's profile refresh, bring the push
 *  token and the reminder alarms in line with the server (main screen), 17  download, check and install
 *  an update (update screen), 18  sync the saved hotspot credentials and show them (Wi-Fi screen).
 * Callers build it as (host, data, null, selector); the null stands for the continuation.
 */
package tasks

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.hotspot.HotspotWorkCoroutine
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.ApiClient
import app.api.NetworkError
import app.api.ApiSuccess
import app.api.Device
import app.api.LogoutManager
import app.api.PushTokenManager
import app.api.Release
import app.api.UpdateManager
import app.api.ReminderSync
import app.api.TrustedDevice
import app.api.UpcomingItem
import app.api.UserSession
import app.api.WebSession
import app.hotspot.ClientState
import app.hotspot.ConnectResult
import app.hotspot.HotspotDns
import app.hotspot.HotspotManager
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.CalendarActivity
import app.lannoren.mobile.ui.DevicesActivity
import app.lannoren.mobile.ui.LoginActivity
import app.lannoren.mobile.ui.ReminderEditActivity
import app.lannoren.mobile.ui.UpdateRequiredActivity
import app.lannoren.mobile.ui.WifiActivity
import app.mobile.ui.HomeFragment
import app.mobile.ui.MotionUtils
import app.mobile.ui.NotificationsFragment
import app.mobile.ui.DownloadProgressReporter
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SuspendTaskRunner(
    private val host: Any,
    private val data: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val selector: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (selector) {
            7 -> {
                val activity = host as CalendarActivity
                if (deleteReminder(activity, (data as UpcomingItem).id)) activity.refreshEvents()
            }
            8 -> revoke(host as DevicesActivity, "/api/mobile/web-sessions/${(data as WebSession).id}", R.string.browsers_signed_out)
            9 -> revoke(host as DevicesActivity, "/api/mobile/trusted-devices/${(data as TrustedDevice).id}", R.string.trusted_forgotten)
            10 -> revoke(host as DevicesActivity, "/api/mobile/devices/${(data as Device).id}", null)
            11 -> hotspotLogin(host as HomeFragment)
            12 -> refreshWifiCard(host as HomeFragment, data as Network?)
            13 -> logout(host as FragmentActivity, data as BottomSheetDialog)
            5 -> PushTokenManager.uploadPushToken(host as Context, data as String)
            14 -> {
                // After the start's profile refresh: the push token and the reminder alarms follow
                // the server.
                (data as Job).join()
                val context = (host as Context).applicationContext
                PushTokenManager.resetPushToken(context)
                ReminderSync.syncReminders(context)
            }
            17 -> downloadAndInstall(host as UpdateRequiredActivity, data as Release)
            18 -> {
                val activity = host as WifiActivity
                HotspotManager.syncHotspotCredentials(activity.applicationContext)
                activity.refreshState()
            }
            15 -> {
                val fragment = host as NotificationsFragment
                fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    UserSession.refreshEventsFlow.collect { fragment.loadNotifications(true) }
                }
            }
            else -> {
                val activity = host as ReminderEditActivity
                if (deleteReminder(activity, data as String)) {
                    // Shown by the next screen that resumes (BaseTabActivity.onResume).
                    MotionUtils.pendingMessage = activity.getString(R.string.reminder_deleted)
                    activity.finish()
                }
            }
        }
    }

    /** Downloads and checks the release with progress on the screen, then hands it to the installer. */
    private suspend fun downloadAndInstall(activity: UpdateRequiredActivity, release: Release) {
        val file = try {
            // Each (bytesRead, totalBytes) report launches an UpdateProgressCollector on the screen.
            val onProgress = DownloadProgressReporter(0, activity)
            // UpdateManager's download and install are written with their continuation spelled out.
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> UpdateManager.download(activity, release, onProgress, cont) } as File
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.onDownloadFailed(activity.getString(if (e is IOException) R.string.error_network else R.string.error_generic))
            return
        }
        suspendCoroutineUninterceptedOrReturn<Any?> { cont -> UpdateManager.install(activity, file, cont) }
    }

    /** Deletes the reminder and re-syncs the alarms; a failure is reported on the screen. */
    private suspend fun deleteReminder(activity: FragmentActivity, id: String): Boolean {
        val result = ApiClient.delete(activity, "/api/mobile/reminders/$id")
        if (result is ApiSuccess) {
            ReminderSync.syncReminders(activity.applicationContext)
            return true
        }
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            if (result == NetworkError) R.string.error_network else R.string.error_generic,
            Snackbar.LENGTH_SHORT
        ).show()
        return false
    }

    private suspend fun revoke(activity: DevicesActivity, path: String, doneMessage: Int?) {
        val result = ApiClient.delete(activity, path)
        if (result is ApiSuccess) {
            if (doneMessage != null) DevicesActivity.showSnackbar(activity, doneMessage)
            activity.refreshDevices()
        } else {
            DevicesActivity.showSnackbar(activity, if (result == NetworkError) R.string.error_network else R.string.error_generic)
        }
    }

    private suspend fun hotspotLogin(fragment: HomeFragment) {
        val context = fragment.requireContext().applicationContext
        val result = withContext(Dispatchers.IO) {
            HotspotWorkCoroutine(context, null, 2).invoke(null) as ConnectResult
        }
        fragment.wifiConnecting = false
        val connected = result == ConnectResult.CONNECTED || result == ConnectResult.ALREADY_CONNECTED
        fragment.lastWifiError = if (connected) null else result
        val view = fragment.view ?: return
        fragment.updateWifiCard(view, if (connected) ClientState.CONNECTED else ClientState.NOT_LOGGED_IN)
        refreshWifiCard(fragment, null)
    }

    private suspend fun refreshWifiCard(fragment: HomeFragment, network: Network?) {
        val context = fragment.requireContext().applicationContext
        val state = withContext(Dispatchers.IO) { wifiState(context, network) }
        val view = fragment.view ?: return
        if (!fragment.wifiConnecting) fragment.updateWifiCard(view, state)
    }

    private suspend fun logout(activity: FragmentActivity, sheet: BottomSheetDialog) {
        LogoutManager.logout(activity.applicationContext, true)
        UserSession.clear(activity)
        sheet.dismiss()
        activity.startActivity(
            Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }

    companion object {
        /**
         * The home card's hotspot state: no saved login, away from the campus Wi-Fi, on it but not
         * logged in (behind the portal), blocked by a private MAC address, or connected.
         */
        @JvmStatic
        suspend fun wifiState(context: Context, network: Network?): ClientState {
            if (!HotspotDns.hasCredentials(context)) return ClientState.NOT_SET_UP
            val manager = context.getSystemService(ConnectivityManager::class.java) ?: return ClientState.AWAY
            @Suppress("DEPRECATION")
            val wifi = network ?: manager.allNetworks.firstOrNull {
                manager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            } ?: return ClientState.AWAY
            val capabilities = manager.getNetworkCapabilities(wifi) ?: return ClientState.AWAY
            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return ClientState.AWAY
            HotspotDns.findGatewayAddress(context, wifi) ?: return ClientState.AWAY
            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
            ) return ClientState.CONNECTED
            val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val age = System.currentTimeMillis() - prefs.getLong("hotspot_error_at", 0L)
            val privateMac = prefs.getString("hotspot_error", null) == ConnectResult.PRIVATE_MAC.name && age in 0..1_800_000L
            return if (privateMac) ClientState.PRIVATE_MAC else ClientState.NOT_LOGGED_IN
        }
    }
}
