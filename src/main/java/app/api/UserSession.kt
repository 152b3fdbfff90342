/*
 * The signed-in user as the screens see it: the profile from GET /api/mobile/me (also cached
 * encrypted as "me" for offline starts), the unread count (kept in the "settings" preference
 * "unread" so pushes can raise it while no screen runs), the offline and failed flags of the last
 * refresh, and the in-app push events. Java reads the flows as static fields.
 */
package app.api

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONException
import org.json.JSONObject

object UserSession {
    private val user = MutableStateFlow<Profile?>(null)
    private val unread = MutableStateFlow(0)
    private val failedState = MutableStateFlow(false)

    /** The signed-in profile, null until one is loaded and after logout. */
    @JvmField
    val userStateFlow: StateFlow<Profile?> = user.asStateFlow()

    @JvmField
    val unreadCountFlow: StateFlow<Int> = unread.asStateFlow()

    /** True while the server can't be reached (the home screen shows its offline banner). */
    @JvmField
    val offline = MutableStateFlow(false)

    @JvmField
    val offlineFlow: StateFlow<Boolean> = offline.asStateFlow()

    /** True when the server answered the last profile refresh with an error. */
    @JvmField
    val failed: StateFlow<Boolean> = failedState.asStateFlow()

    /** Pushes that arrive while a screen listens; FcmService posts a notification for the rest. */
    @JvmField
    val pushEvents = MutableSharedFlow<IncomingPush>(extraBufferCapacity = 8)

    @JvmField
    val refreshEventsFlow: SharedFlow<IncomingPush> = pushEvents.asSharedFlow()

    /** Stores the unread count (never below 0) for the badge and for later starts. */
    @JvmStatic
    fun setUnreadCount(context: Context, count: Int) {
        val value = count.coerceAtLeast(0)
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putInt("unread", value).apply()
        unread.value = value
    }

    /** Shows the last stored profile and unread count until the next refresh answers. */
    @JvmStatic
    fun loadCachedUser(context: Context) {
        unread.value = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getInt("unread", 0)
        if (user.value != null) return
        val cached = OfflineCache.readCache(context, "me") ?: return
        try {
            user.value = JsonParsers.parseProfile(JSONObject(cached))
        } catch (e: JSONException) {
        }
    }

    /** Reloads the profile from the server; on success it replaces the cached one. */
    suspend fun refreshUser(context: Context) {
        when (val result = ApiClient.get(context, "/api/mobile/me")) {
            is ApiSuccess -> {
                val profile = try {
                    JsonParsers.parseProfile(result.body)
                } catch (e: JSONException) {
                    failedState.value = true
                    return
                }
                OfflineCache.writeCache(context, "me", result.body.toString())
                user.value = profile
                setUnreadCount(context, profile.unread)
                offline.value = false
                failedState.value = false
            }
            is ApiFailure -> {
                offline.value = false
                failedState.value = true
            }
            else -> offline.value = true
        }
    }

    /**
     * Forgets the signed-in state held in memory; with a context, the stored profile and unread
     * count go too.
     */
    @JvmStatic
    @JvmOverloads
    fun clear(context: Context? = null) {
        user.value = null
        unread.value = 0
        offline.value = false
        failedState.value = false
        if (context != null) {
            OfflineCache.cacheFile(context, "me").delete()
            context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().remove("unread").apply()
        }
    }
}
