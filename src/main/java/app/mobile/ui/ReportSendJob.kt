/*
 * Sends a problem report built by ReportClickListener: the ordered text fields plus up to three
 * attached images (in attach order) as one multipart form. Success swaps the form for the
 * "sent" view; a failure re-enables the send button, clears the busy flag and shows a message.
 */
package app.mobile.ui

import android.view.View
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.api.DeviceTokens
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.ReportActivity
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.Continuation

class ReportSendJob(
    private val activity: ReportActivity,
    private val fields: Map<String, String>,
    private val sendButton: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (key, value) -> form.addFormDataPart(key, value) }
        activity.imageBytes.forEachIndexed { i, bytes ->
            form.addFormDataPart("images[]", "image${i + 1}.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        }
        val request = Request.Builder()
            .url(ApiClient.buildUrl("/api/mobile/report"))
            .header("Accept", "application/json")
            .header("User-Agent", ApiClient.USER_AGENT)
            .header("Authorization", "Bearer " + DeviceTokens.getDeviceToken(activity))
            .post(form.build())
            .build()
        val result = ApiClient.await(request)
        if (activity.isFinishing || activity.isDestroyed) return
        if (result is ApiSuccess) {
            activity.findViewById<View>(R.id.reportForm)!!.visibility = View.GONE
            activity.findViewById<View>(R.id.reportSent)!!.visibility = View.VISIBLE
            return
        }
        activity.busy = false
        sendButton.isEnabled = true
        ReportActivity.showSnackbar(activity, if (result is ApiFailure) R.string.error_generic else R.string.error_network)
    }
}
