/*
 * Ends a session on this device and clears its local state. It may first ask the server to drop
 * this device, then deletes the push token within a time limit. Next it wipes the device token,
 * reminders and their alarms, the push and unread settings, hotspot credentials, reports and
 * pending state, cached data, and the offline directory. It finishes by running the session-closed
 * handler on the main thread.
 */
package app.api

import android.content.Context
import app.hotspot.HotspotDns
import app.hotspot.HotspotManager
import app.session.SessionCleanupTask
import app.storage.LocalStateCleaner
import app.util.putSecureString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object LogoutManager {

    @JvmField
    val deviceExpiries: Map<String, Int> = mapOf(
        "trusted_device" to 2_592_000,
        "known_browser" to 7_776_000,
    )

    suspend fun logout(context: Context, bySelf: Boolean) {
        val appContext = context.applicationContext
        // The server is asked to drop this device only on a self-initiated logout while a device
        // token exists, and this happens before the device token is cleared below.
        if (bySelf && DeviceTokens.hasDeviceToken(appContext)) {
            HotspotManager.processPendingForget(appContext)
            ApiClient.delete(appContext, "/api/mobile/devices/current")
        }
        // After 5000 ms the push token deletion is abandoned and logout continues.
        withTimeoutOrNull(5_000) {
            BackgroundStep(0, appContext).run()
        }
        appContext.putSecureString("device_token", null)
        DeviceTokens.cachedToken = null
        DeviceTokens.refusedToken.value = null
        // The alarms are cancelled from the stored reminders, so this must run before those
        // reminders are removed below.
        ReminderSync.cancelAlarms(appContext, ReminderSync.loadStoredReminders(appContext))
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().remove("reminders").apply()
        appContext.putSecureString("reminders", null)
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .remove("push_token")
            .remove("unread")
            .remove("reminders")
            .apply()
        appContext.putSecureString("reminders", null)
        appContext.putSecureString("hotspot_user", null)
        appContext.putSecureString("hotspot_pass", null)
        HotspotManager.clearPendingHotspot(appContext)
        LocalStateCleaner.clearCachedData(appContext)
        LocalStateCleaner.clearCachedState(appContext)
        HotspotDns.reconnectIfEnabled(appContext)
        appContext.putSecureString("hotspot_reports", null)
        HotspotManager.clearPendingHotspot(appContext)
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putBoolean("hotspot_forget_pending", false)
            .apply()
        OfflineCache.offlineDir(appContext).deleteRecursively()
        // The session-closed handler (cookies except the kept ones, web storage, shown
        // notifications) runs on the main thread, after every cleanup step above has finished.
        withContext(Dispatchers.Main) {
            SessionCleanupTask(appContext, null, 1).invoke(this, null)
        }
    }
}
