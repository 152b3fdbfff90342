/*
 * Calls the mobile API to force required updates, turn server reminders into local alarms and mark
 * notifications read. checkForUpdate throttles repeated calls with a timestamp held in the
 * object, fetches config on the IO dispatcher and may start the update screen and finish the
 * activity. syncReminders first cancels alarms for the stored list, then replaces the stored JSON
 * in the secure store, then schedules alarms from the list it reads back. Cancelling and
 * scheduling build the same broadcast PendingIntent for each reminder id, so the two calls match.
 */
package app.api

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import app.lock.LinkValidator
import app.util.getSecureString
import app.util.putSecureString
import app.lannoren.mobile.core.ReminderReceiver
import app.lannoren.mobile.ui.UpdateRequiredActivity
import app.util.toObjects
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object ReminderSync {

    /**
     * Returns true when the caller may carry on. Returns false when the update screen was started
     * or the activity is already finishing. A failed fetch also returns true, so network errors
     * never block the app.
     */
    suspend fun checkForUpdate(activity: Activity, throttled: Boolean): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Only calls with throttled set are skipped within 30 minutes of the last check.
        if (throttled) {
            val durationMs = now - lastCheckMillis
            if (lastCheckMillis != 0L && durationMs < 30 * 60 * 1000L) {
                return true
            }
        }
        // Set on every check that gets past the throttle, throttled or not, so a later throttled call
        // measures from here.
        lastCheckMillis = now

        val configResponse = fetchUpdateConfig() ?: return true

        // Only a min_version_code above 31 forces the update: min 30 with latest 35 carries on.
        // A missing key counts as 0, so the call returns true.
        return if (31 < configResponse.body.optInt("min_version_code", 0)) {
            if (activity.isFinishing) {
                false
            } else {
                openUpdateScreen(activity, configResponse)
                false
            }
        } else {
            true
        }
    }

    suspend fun fetchUpdateConfig(): UpdateConfig? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(ApiClient.buildUrl("/api/mobile/config"))
            .get()
            .header("Accept", "application/json")
            .header("User-Agent", ApiClient.USER_AGENT)
            .build()

        val response = ApiClient.await(request)
        if (response !is ApiSuccess) {
            null
        } else {
            val json = response.body
            val minCode = json.optInt("min_version_code", 0)
            val latestCode = json.optInt("latest_version_code", 0)
            // Keeps the larger of the two codes and the whole body, which openUpdateScreen reads
            // for the download fields.
            UpdateConfig(max(minCode, latestCode), json)
        }
    }

    suspend fun syncReminders(context: Context) {
        if (!DeviceTokens.hasDeviceToken(context)) return
        when (val response = ApiClient.get(context, "/api/mobile/reminders")) {
            is ApiSuccess -> {
                // A response without items counts as empty, so every stored alarm is cancelled and
                // the store is cleared.
                val items = response.body.optJSONArray("items") ?: JSONArray()
                // Old alarms are cancelled before the stored list is replaced, because afterwards
                // their ids are gone and their PendingIntents could not be rebuilt.
                cancelAlarms(context, loadStoredReminders(context))
                context.applicationContext
                    .getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .edit()
                    .remove("reminders")
                    .apply()
                context.putSecureString("reminders", items.toString())
                // Reads the store back instead of using items directly, so scheduling goes through
                // the same parsing and failure fallback.
                scheduleAlarms(context, loadStoredReminders(context))
            }
            else -> return
        }
    }

    suspend fun markNotificationRead(context: Context, id: Long) {
        if (id <= 0) return
        val response = ApiClient.postEmpty(context, "/api/mobile/notifications/$id/read")
        if (response is ApiSuccess) {
            // Lowered by one from the flow's current value, and only after the server accepts the
            // call.
            UserSession.setUnreadCount(context, UserSession.unreadCountFlow.value - 1)
        }
    }

        /**
         * Held in the object, so every caller shares the throttle; 0 means no check has run yet.
         */
        private var lastCheckMillis = 0L

        fun openUpdateScreen(activity: Activity, config: UpdateConfig) {
            val downloadUrl = config.body.optString("download_url")
            val download = config.body.optJSONObject("download")
            // A missing download object gives size 0 and an empty sha256. The flags open the
            // screen in a fresh task, and the calling activity is then finished.
            activity.startActivity(
                Intent(activity, UpdateRequiredActivity::class.java)
                    .putExtra("download_url", downloadUrl)
                    .putExtra("size", download?.optLong("size", 0L) ?: 0L)
                    .putExtra("sha256", download?.optString("sha256") ?: "")
                    .putExtra("version", config.code)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
            activity.finish()
        }

        @JvmStatic
        fun opensInWebPage(type: String?, actionUrl: String?): Boolean {
            // Example: type "auto" with a blank URL gives false; with a non-blank URL the answer
            // depends on LinkValidator.isTrustedUrl.
            if (type.isNullOrBlank() || type == "manual" || actionUrl.isNullOrBlank()) return false
            return LinkValidator.isTrustedUrl(actionUrl)
        }

        /**
         * Any failure while migrating, reading or parsing gives an empty list instead of throwing.
         */
        @JvmStatic
        fun loadStoredReminders(context: Context): List<JSONObject> = runCatching {
            // Moves reminders left in the plain settings into the secure store.
            context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("reminders", null)
                ?.also { legacy ->
                    context.putSecureString("reminders", legacy)
                    context.applicationContext
                        .getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .edit()
                        .remove("reminders")
                        .apply()
                }
            context.getSecureString("reminders") ?: "[]"
        }.mapCatching { JSONArray(it).toObjects() }.getOrDefault(emptyList())

        @JvmStatic
        fun scheduleAlarms(context: Context, reminders: List<JSONObject>) {
            val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
            val now = System.currentTimeMillis()
            reminders.forEach { reminder ->
                val id = reminder.optLong("id")
                // "at" is read as seconds and turned into epoch milliseconds, so 1000 gives
                // 1,000,000. Missing keys read as 0, and those reminders are skipped along with
                // any that are already due.
                val triggerAt = reminder.optLong("at") * 1000
                if (id > 0 && triggerAt > now) {
                    val pendingIntent = reminderPendingIntent(context, id)
                    try {
                        // Exact alarms are used below API 31 or when exact scheduling is allowed;
                        // otherwise an inexact alarm is set.
                        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) alarmManager.canScheduleExactAlarms() else true) {
                            alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                triggerAt,
                                pendingIntent,
                            )
                        } else {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                triggerAt,
                                pendingIntent,
                            )
                        }
                    } catch (e: SecurityException) {
                        // If exact scheduling is refused with SecurityException, the reminder
                        // falls back to an inexact alarm instead of being dropped.
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerAt,
                            pendingIntent,
                        )
                    }
                }
            }
        }

        fun cancelAlarms(context: Context, reminders: List<JSONObject>) {
            val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
            reminders.forEach { reminder ->
                val id = reminder.optLong("id")
                if (id > 0) {
                    // Cancelling works only because this rebuilds the same request code, action
                    // and receiver that were used when scheduling.
                    alarmManager.cancel(reminderPendingIntent(context, id))
                }
            }
        }

        /**
         * The request code is the id's low 31 bits, which keeps it a non-negative Int; id 42 gives
         * 42. FLAG_UPDATE_CURRENT updates the extras of a matching existing intent.
         */
        private fun reminderPendingIntent(context: Context, id: Long): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                (id and 0x7fffffff).toInt(),
                Intent(context, ReminderReceiver::class.java)
                    .setAction("app.lannoren.mobile.REMINDER")
                    .putExtra("reminder_id", id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
}
