/*
 * The login exchange, run in the login screen's lifecycle scope once the WebView has signed in.
 * It sends the WebView's cookie string for the accounts host and the URL-decoded XSRF token to
 * POST /api/mobile/auth/exchange; the device token of the answer goes into the secure store and
 * the main screen opens in a fresh task. A refused exchange shows the server's message, a network
 * failure the offline view; both then run the login screen's navigation action, which lets the
 * next finished page try again.
 */
package app.mobile.ui

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.api.DeviceTokens
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.LoginActivity
import app.lannoren.mobile.ui.MainActivity
import app.util.putSecureString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * A coroutine body launched as (cookie, token, activity, action, null, [kind]); kind 4, the only
 * one callers use, is the login exchange.
 */
class LoginExchangeJob(
    private val cookie: String,
    private val token: String,
    private val activity: LoginActivity,
    private val action: LoginNavigationAction,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> exchange()
        }
    }

    private suspend fun exchange() {
        val body = JSONObject().put("device_name", Build.MODEL).put("app_version", "5.0 (31)")
        val request = Request.Builder()
            .url(ApiClient.buildUrl("/api/mobile/auth/exchange"))
            .header("Accept", "application/json")
            .header("User-Agent", ApiClient.USER_AGENT)
            .header("Cookie", cookie)
            .header("X-XSRF-TOKEN", token)
            .post(body.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE))
            .build()
        val result = ApiClient.await(request)
        val deviceToken = (result as? ApiSuccess)?.body?.optString("token").orEmpty()
        if (deviceToken.isNotBlank()) {
            withContext(Dispatchers.IO) { activity.putSecureString("device_token", deviceToken) }
            DeviceTokens.cachedToken = deviceToken
            // A fresh task, so Back from the main screen cannot return to the sign-in pages.
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            activity.finish()
            return
        }
        if (activity.isFinishing || activity.isDestroyed) return
        activity.loadingView.visibility = View.GONE
        if (result is ApiFailure) {
            // The server's own text (e.g. csrf_mismatch, unauthenticated) when it gives one.
            val message = result.message?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.error_generic)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } else if (result !is ApiSuccess) {
            activity.errorView.visibility = View.VISIBLE
        } else {
            Toast.makeText(activity, R.string.error_generic, Toast.LENGTH_LONG).show()
        }
        action.invoke()
    }
}
