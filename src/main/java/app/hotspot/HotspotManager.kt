/*
 * Keeps the hotspot username and password in the local secure string store in step with the
 * server's hotspot-login endpoint. Every public suspend entry point takes one mutex, so uploading,
 * deleting and pulling never interleave, and the helpers ending in Locked expect that lock to be
 * held already. A pull first sends any pending forget as a DELETE, then GETs the server copy and
 * validates it. It then chooses a PullPlan from the local credentials and the hotspot_pending and
 * hotspot_synced flags, and applies that plan.
 */
package app.hotspot

import android.content.Context
import app.api.ApiClient
import app.api.ApiSuccess
import app.api.DeviceTokens
import app.settings.HotspotSettings
import app.util.getSecureString
import app.util.putSecureString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

object HotspotManager {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Not reentrant, so code holding the lock must call the Locked helpers, never the public
     * wrappers, or it will suspend forever.
     */
    private val mutex = Mutex()

    /**
     * Uploads only when a device token and both saved values exist. Any non-success result leaves
     * the flags untouched, so the pending upload can be retried later.
     */
    suspend fun loginWithSavedCredentials(context: Context) {
        mutex.withLock {
            val token = DeviceTokens.getDeviceToken(context)
            val loaded = if (token != null) loadSavedCredentials(context) else null
            if (loaded != null) {
                val body = JSONObject().put("username", loaded.username).put("password", loaded.password)
                val result = ApiClient.put(context, "/api/mobile/hotspot-login", body)
                if (result is ApiSuccess) {
                    HotspotSettings.setSynced(context, true)
                    HotspotSettings.prefs(context).edit().putBoolean("hotspot_pending", false).apply()
                }
            }
        }
    }

    @JvmStatic
    fun clearPendingHotspot(context: Context) {
        HotspotSettings.setSynced(context, false)
        HotspotSettings.prefs(context).edit().putBoolean("hotspot_pending", false).apply()
    }

    fun loadSavedCredentials(context: Context): HotspotCredentials? {
        val username = context.getSecureString("hotspot_user")
        val password = context.getSecureString("hotspot_pass")
        // An empty string counts as absent, so a half-saved pair yields null.
        return if (username.isNullOrEmpty() || password.isNullOrEmpty()) null else HotspotCredentials(username, password)
    }

    internal fun parseCredentials(response: JSONObject): HotspotCredentials? {
        val saved = response.optBoolean("saved", false)
        val username = response.optString("username")
        val password = response.optString("password")
        // Needs saved=true and both patterns to match. "user.1" passes but "User" fails on the
        // uppercase letter. The password must be 1 to 128 printable ASCII characters, with no
        // spaces.
        return if (saved && username != null && password != null && username.matches(Regex("[a-z0-9.]{1,64}")) && password.matches(Regex("[\\x21-\\x7E]{1,128}"))) {
            HotspotCredentials(username, password)
        } else {
            null
        }
    }

    suspend fun processPendingForget(context: Context) {
        mutex.withLock { processPendingLocked(context) }
    }

    suspend fun syncHotspotCredentials(context: Context) {
        mutex.withLock {
            val token = DeviceTokens.getDeviceToken(context)
            if (token != null) {
                pullRemoteLocked(context)
            }
        }
    }

    private suspend fun pullRemoteLocked(context: Context) {
        // A pending forget must reach the server first; otherwise the GET could bring back the
        // login the user just removed.
        if (!processPendingLocked(context)) return
        val result = ApiClient.get(context, "/api/mobile/hotspot-login")
        if (result !is ApiSuccess) return
        val response = result.body
        val remoteCredentials = parseCredentials(response)
        val hasRemote = response.optBoolean("saved", false)
        // The server says it has a login, but the values fail validation. Nothing is changed
        // locally.
        if (remoteCredentials == null && hasRemote) return
        val localCredentials = loadSavedCredentials(context)
        val synced = HotspotSettings.prefs(context).getBoolean("hotspot_synced", false)
        val pending = HotspotSettings.prefs(context).getBoolean("hotspot_pending", false)
        // A local change still waiting for upload is kept; a synced local login the server no longer has is cleared.
        val plan = when {
            pending -> PullPlan.Skip
            // Data-class equality means an identical pair gives Skip, which still marks the state
            // synced.
            remoteCredentials != null -> if (remoteCredentials != localCredentials) PullPlan.ReplaceLogin(remoteCredentials) else PullPlan.Skip
            localCredentials != null && synced -> PullPlan.ClearLocal
            else -> PullPlan.Skip
        }
        processPlanLocked(context, plan, remoteCredentials)
    }

    private suspend fun processPendingLocked(context: Context): Boolean {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Returns true with nothing to send, so the pull carries on.
        if (!prefs.getBoolean("hotspot_forget_pending", false)) return true
        val result = ApiClient.delete(context, "/api/mobile/hotspot-login")
        // The flag stays set, so the next pull or processPendingForget retries the DELETE.
        if (result !is ApiSuccess) return false
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("hotspot_forget_pending", false).apply()
        return true
    }

    private fun processPlanLocked(context: Context, plan: PullPlan, remoteCredentials: HotspotCredentials?) {
        when (plan) {
            is PullPlan.Skip -> {
                // Runs even when the skip came from a pending change, as long as the server holds
                // valid credentials.
                if (remoteCredentials != null) {
                    HotspotSettings.setSynced(context, true)
                }
            }
            is PullPlan.ClearLocal -> {
                // Null values remove the stored pair, and the pending, sync and login state are
                // reset before the DNS reconnect.
                context.putSecureString("hotspot_user", null)
                context.putSecureString("hotspot_pass", null)
                clearPendingHotspot(context)
                HotspotSettings.clearSyncState(context)
                HotspotSettings.clearLoginState(context)
                HotspotDns.reconnectIfEnabled(context)
            }
            is PullPlan.ReplaceLogin -> {
                context.putSecureString("hotspot_user", plan.credentials.username)
                context.putSecureString("hotspot_pass", plan.credentials.password)
                HotspotSettings.setSynced(context, true)
            }
        }
    }

    internal sealed class PullPlan {
        object Skip : PullPlan()
        object ClearLocal : PullPlan()
        data class ReplaceLogin(val credentials: HotspotCredentials) : PullPlan()
    }

    /**
     * Value equality here is what the comparison in pullRemoteLocked relies on.
     */
    data class HotspotCredentials(val username: String, val password: String)
}
