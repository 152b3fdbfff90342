/*
 * Sends a problem report built by ReportClickListener: the ordered text fields plus up to three
 * attached images (Base64, in attach order) as one JSON object. Success swaps the form for the
 * "sent" view; a failure re-enables the send button, clears the busy flag and shows a message.
 */
package app.mobile.ui

import android.util.Base64
import android.view.View
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.ReportActivity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.Continuation

class ReportSendJob(
    private val activity: ReportActivity,
    private val fields: Map<String, String>,
    private val sendButton: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val body = JSONObject()
        fields.forEach { (key, value) -> body.put(key, value) }
        val images = JSONArray()
        activity.imageBytes.forEach { images.put(Base64.encodeToString(it, Base64.NO_WRAP)) }
        body.put("images", images)
        val result = ApiClient.post(activity, "/api/mobile/reports", body)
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
