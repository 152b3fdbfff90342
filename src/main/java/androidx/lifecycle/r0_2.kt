/*
 * Screen work launched as coroutine blocks, built as (host, null, kind) or (host, payload, button, null,
 * kind). Kind 2 loads DevicesActivity's three lists (signed-in devices, browser sessions, trusted
 * devices) and shows them; kind 3 saves ReminderEditActivity's reminder; kind 4 sends ReportActivity's
 * report with its images; kind 7 sends a pending hotspot "forget" to the server.
 */
package androidx.lifecycle

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiFailure2
import app.api.ApiResult
import app.api.ApiSuccess
import app.api.DeviceTokens
import app.api.Device
import app.api.ReminderSync
import app.api.TrustedDevice
import app.api.WebSession
import app.hotspot.HotspotManager
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.DevicesActivity
import app.lannoren.mobile.ui.ReminderEditActivity
import app.lannoren.mobile.ui.ReportActivity
import app.mobile.ui.ActionClickListener3
import app.mobile.ui.DeviceRevokeJob
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class r0_2 private constructor(
    private val host: Any,
    private val payload: Any?,
    private val button: View?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(host: Any, @Suppress("UNUSED_PARAMETER") completion: Any?, kind: Int) : this(host, null, null, kind)

    constructor(host: Any, payload: Any?, button: View, @Suppress("UNUSED_PARAMETER") completion: Any?, kind: Int) :
        this(host, payload, button, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> loadDevices(host as DevicesActivity)
            3 -> saveReminder(host as ReminderEditActivity, payload as JSONObject, button as MaterialButton)
            4 -> {
                @Suppress("UNCHECKED_CAST")
                sendReport(host as ReportActivity, payload as Map<String, String>, button!!)
            }
            else -> HotspotManager.processPendingForget(host as Context)
        }
    }

    private suspend fun loadDevices(activity: DevicesActivity) {
        val (devices, sessions, trusted) = coroutineScope {
            val d = async { DeviceRevokeJob(activity, null, 4).run() as ApiResult }
            val s = async { DeviceRevokeJob(activity, null, 3).run() as ApiResult }
            val t = async { DeviceRevokeJob(activity, null, 5).run() as ApiResult }
            Triple(d.await(), s.await(), t.await())
        }
        activity.refresh.isRefreshing = false
        if (activity.isFinishing || activity.isDestroyed) return
        if (devices !is ApiSuccess || sessions !is ApiSuccess || trusted !is ApiSuccess) {
            val failed = listOf(devices, sessions, trusted).firstOrNull { it !is ApiSuccess }
            DevicesActivity.showSnackbar(activity, if (failed == ApiFailure2) R.string.error_network else R.string.error_generic)
            return
        }
        fill(activity, R.id.devicesList, items(devices).map {
            Device(it.optLong("id"), it.optString("name"), text(it, "app_version"), text(it, "last_used_at"), it.optBoolean("current"))
        }) { device ->
            val meta = listOfNotNull(device.appVersion, device.lastUsedAt).joinToString(" · ")
            Row(R.drawable.ic_device, if (device.current) activity.getString(R.string.device_this, device.name) else device.name,
                meta, if (device.current) null else ActionClickListener3(activity, 1, device))
        }
        fill(activity, R.id.browsersList, items(sessions).map {
            WebSession(it.optString("id"), text(it, "browser"), text(it, "platform"), text(it, "ip"), text(it, "last_active_at"))
        }) { session ->
            Row(R.drawable.ic_browser, session.browserPlatform(), listOfNotNull(session.ip, session.lastActiveAt).joinToString(" · "),
                ActionClickListener3(activity, 3, session))
        }
        fill(activity, R.id.trustedList, items(trusted).map {
            TrustedDevice(text(it, "browser"), text(it, "platform"), text(it, "ip"), text(it, "last_used_at"), it.optLong("id"))
        }) { device ->
            Row(R.drawable.ic_trusted, device.summary(), device.lastUsedAt ?: "", ActionClickListener3(activity, 2, device))
        }
    }

    private class Row(val icon: Int, val title: String, val meta: String, val onClick: View.OnClickListener?)

    private fun <T> fill(activity: DevicesActivity, containerId: Int, list: List<T>, row: (T) -> Row) {
        val container = activity.findViewById<LinearLayout>(containerId)
        container.removeAllViews()
        if (list.isEmpty()) {
            val none = TextView(activity, null, 0, R.style.Text_Meta)
            none.setText(R.string.devices_none)
            none.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12))
            container.addView(none)
            return
        }
        for (item in list) {
            val r = row(item)
            val view = activity.layoutInflater.inflate(R.layout.item_row, container, false)
            view.findViewById<ImageView>(R.id.rowIcon).setImageResource(r.icon)
            view.findViewById<TextView>(R.id.rowLabel).text = r.title
            view.findViewById<TextView>(R.id.rowHint).apply {
                text = r.meta
                visibility = if (r.meta.isEmpty()) View.GONE else View.VISIBLE
            }
            view.findViewById<View>(R.id.rowChevron).visibility = if (r.onClick != null) View.VISIBLE else View.GONE
            view.setOnClickListener(r.onClick)
            view.isClickable = r.onClick != null
            container.addView(view)
        }
    }

    private fun DevicesActivity.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun items(result: ApiSuccess): List<JSONObject> {
        val array = result.body.optJSONArray("items") ?: JSONArray()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    private fun text(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key).takeIf { it.isNotEmpty() }

    private suspend fun saveReminder(activity: ReminderEditActivity, body: JSONObject, saveButton: MaterialButton) {
        val id = activity.reminderId
        val result = if (id != null) {
            ApiClient.put(activity, "/api/mobile/reminders/$id", body)
        } else {
            ApiClient.post(activity, "/api/mobile/reminders", body)
        }
        if (result is ApiSuccess) {
            // The new or changed reminder gets its alarm from the synced list.
            ReminderSync.syncReminders(activity)
            activity.finish()
            return
        }
        activity.dirty = false
        saveButton.isEnabled = true
        saveButton.setText(if (id != null) R.string.reminder_edit else R.string.reminder_new)
        activity.showError(failureText(activity, result))
    }

    private suspend fun sendReport(activity: ReportActivity, fields: Map<String, String>, sendButton: View) {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((name, value) in fields) form.addFormDataPart(name, value)
        activity.imageBytes.forEachIndexed { index, bytes ->
            form.addFormDataPart("images[]", "image${index + 1}.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        }
        val request = Request.Builder()
            .url(ApiClient.buildUrl("/api/mobile/report"))
            .header("Accept", "application/json")
            .header("User-Agent", ApiClient.USER_AGENT)
            .apply { DeviceTokens.getDeviceToken(activity)?.let { header("Authorization", "Bearer $it") } }
            .post(form.build())
            .build()
        val result = ApiClient.await(request)
        activity.busy = false
        if (activity.isFinishing || activity.isDestroyed) return
        if (result is ApiSuccess) {
            activity.findViewById<View>(R.id.reportForm).visibility = View.GONE
            activity.findViewById<View>(R.id.reportSent).visibility = View.VISIBLE
            return
        }
        sendButton.isEnabled = true
        ReportActivity.showSnackbar(activity, if (result == ApiFailure2) R.string.error_network else R.string.error_generic)
    }

    private fun failureText(context: Context, result: ApiResult): String = when {
        result == ApiFailure2 -> context.getString(R.string.error_network)
        result is ApiFailure && !result.message.isNullOrBlank() -> result.message!!
        else -> context.getString(R.string.error_generic)
    }
}
