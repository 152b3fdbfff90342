/*
 * Keeps the server's copy of the Firebase push token in line with the "push" setting, and does
 * nothing unless a device token exists. uploadPushToken posts a token and saves it as "push_token"
 * only after ApiSuccess, so the saved value is the last token the server accepted. resetPushToken
 * either fetches and uploads the current token or deletes it and clears that saved value.
 * awaitTask turns Task callbacks into suspending results.
 */
package app.api

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object PushTokenManager {

    // Suspends until the task completes; the listener runs on the main thread.
    private suspend fun <T> Task<T>.awaitTask(): T =
        suspendCancellableCoroutine { cont ->
            addOnCompleteListener { task ->
                if (task.exception != null) {
                    // The exception is checked first, so a failed task throws to the caller
                    // instead of being treated as cancelled.
                    cont.resumeWithException(task.exception!!)
                } else if (task.isCanceled) {
                    // A cancelled task cancels the coroutine, so the caller gets a
                    // CancellationException.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            }
        }

    suspend fun uploadPushToken(context: Context, token: String) {
        if (!DeviceTokens.hasDeviceToken(context)) return
        val prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // A missing "push" setting counts as enabled.
        if (!prefs.getBoolean("push", true)) return
        // Posting the same token twice sends only one request, because the second call matches the
        // saved value.
        if (prefs.getString("push_token", null) == token) return

        val body = JSONObject().put("token", token)
        // On any result other than ApiSuccess the saved token stays as it was, so a later call
        // posts it again.
        when (ApiClient.post(context, "/api/mobile/push-token", body)) {
            is ApiSuccess ->
                context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .edit().putString("push_token", token).apply()
            else -> Unit
        }
    }

    suspend fun resetPushToken(context: Context) {
        if (!DeviceTokens.hasDeviceToken(context)) return
        val messaging = FirebaseMessaging.getInstance()
        val prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        if (prefs.getBoolean("push", true)) {
            val token = messaging.token.awaitTask() ?: return
            uploadPushToken(context, token)
            return
        }
        // If deleteToken fails, awaitTask throws before the saved token is cleared.
        messaging.deleteToken().awaitTask()
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("push_token", null).apply()
    }

    suspend fun deleteFcmToken(context: Context) {
        FirebaseMessaging.getInstance().deleteToken().awaitTask()
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("push_token", null).apply()
    }
}
