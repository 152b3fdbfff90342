/*
 * Screen work launched as coroutine blocks built as (host, null, kind). Kind 2 loads DevicesActivity's
 * three lists (signed-in devices, browser sessions, trusted devices) and shows them, each row opening
 * its sign-out or forget confirmation; kind 7 sends a pending hotspot "forget" to the server.
 */
package app.mobile.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.NetworkError
import app.api.ApiResult
import app.api.ApiSuccess
import app.api.Device
import app.api.TrustedDevice
import app.api.WebSession
import app.hotspot.HotspotManager
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.DevicesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs one screen job picked by kind, and host must match it: DevicesActivity for kind 2, any
 * Context for every other kind, where a wrong type fails with ClassCastException.
 */
class ServerSyncJob(
    private val host: Any,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> loadDevices(host as DevicesActivity)
            else -> HotspotManager.processPendingForget(host as Context)
        }
    }

    private suspend fun loadDevices(activity: DevicesActivity) {
        // The three loads run concurrently and are awaited together, so the screen waits for the
        // slowest one; if any of them throws, coroutineScope cancels the other two and rethrows.
        val (devices, sessions, trusted) = coroutineScope {
            val devicesLoad = async { DeviceRevokeJob(activity, null, 4).run() as ApiResult }
            val sessionsLoad = async { DeviceRevokeJob(activity, null, 3).run() as ApiResult }
            val trustedLoad = async { DeviceRevokeJob(activity, null, 5).run() as ApiResult }
            Triple(devicesLoad.await(), sessionsLoad.await(), trustedLoad.await())
        }
        // The refresh spinner stops before the finishing check, so it stops even when the results
        // are then discarded.
        activity.refresh.isRefreshing = false
        if (activity.isFinishing || activity.isDestroyed) return
        // One failure discards all three lists. The message follows the first non-success in the
        // order devices, sessions, trusted: a network error on sessions with a generic failure on
        // trusted shows the network message.
        if (devices !is ApiSuccess || sessions !is ApiSuccess || trusted !is ApiSuccess) {
            val failed = listOf(devices, sessions, trusted).firstOrNull { it !is ApiSuccess }
            DevicesActivity.showSnackbar(activity, if (failed == NetworkError) R.string.error_network else R.string.error_generic)
            return
        }
        // Absent or null fields become null through text and drop out of the meta line; a missing
        // id or current flag reads as 0 or false.
        fill(activity, R.id.devicesList, items(devices).map {
            Device(it.optLong("id"), it.optString("name"), text(it, "app_version"), text(it, "last_used_at"), it.optBoolean("current"))
        }) { device ->
            val meta = listOfNotNull(device.appVersion, device.lastUsedAt).joinToString(" · ")
            // The current device gets no listener, so its row shows no chevron and cannot be
            // tapped.
            Row(R.drawable.ic_device, if (device.current) activity.getString(R.string.device_this, device.name) else device.name,
                meta, if (device.current) null else ItemClickListener(activity, 1, device))
        }
        fill(activity, R.id.browsersList, items(sessions).map {
            WebSession(it.optString("id"), text(it, "browser"), text(it, "platform"), text(it, "ip"), text(it, "last_active_at"))
        }) { session ->
            Row(R.drawable.ic_browser, session.browserPlatform(), listOfNotNull(session.ip, session.lastActiveAt).joinToString(" · "),
                ItemClickListener(activity, 3, session))
        }
        fill(activity, R.id.trustedList, items(trusted).map {
            TrustedDevice(text(it, "browser"), text(it, "platform"), text(it, "ip"), text(it, "last_used_at"), it.optLong("id"))
        }) { device ->
            Row(R.drawable.ic_trusted, device.summary(), device.lastUsedAt ?: "", ItemClickListener(activity, 2, device))
        }
    }

    private class Row(val icon: Int, val title: String, val meta: String, val onClick: View.OnClickListener?)

    /**
     * The container is emptied on every call, so a refresh replaces the old rows instead of adding
     * to them. An empty list shows a single placeholder text instead.
     */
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
            val shown = row(item)
            val view = activity.layoutInflater.inflate(R.layout.item_row, container, false)
            view.findViewById<ImageView>(R.id.rowIcon).setImageResource(shown.icon)
            view.findViewById<TextView>(R.id.rowLabel).text = shown.title
            view.findViewById<TextView>(R.id.rowHint).apply {
                text = shown.meta
                // The hint is hidden when meta is empty, for example when a device has neither an
                // app version nor a last-used time.
                visibility = if (shown.meta.isEmpty()) View.GONE else View.VISIBLE
            }
            view.findViewById<View>(R.id.rowChevron).visibility = if (shown.onClick != null) View.VISIBLE else View.GONE
            view.setOnClickListener(shown.onClick)
            view.isClickable = shown.onClick != null
            container.addView(view)
        }
    }

    /**
     * Truncates toward zero: 16 dp at density 2.75 gives 44 px.
     */
    private fun DevicesActivity.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun items(result: ApiSuccess): List<JSONObject> {
        // A missing "items" array counts as an empty list, and entries that are not objects are
        // skipped.
        val array = result.body.optJSONArray("items") ?: JSONArray()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /**
     * JSON null and empty strings both map to null, so callers only need one check.
     */
    private fun text(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key).takeIf { it.isNotEmpty() }
}
