/*
 * Runs one of several suspending background actions, chosen by caseIndex and applied to the object
 * in captured, which each branch casts to the type it needs. Each branch does its own work: it
 * queues a sync job, records a new session id in every registered subscriber's store, collects
 * user state into a pill bar, marks all notifications read, fetches and lays out upcoming items,
 * joins Wi-Fi, or fetches a web pass for a page. Network and I/O calls are suspended or moved to
 * Dispatchers.IO. The view updates that follow them run on whatever dispatcher resumed the
 * coroutine. A wrong captured type for a given index fails with ClassCastException.
 */
package actions

import android.content.Intent
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClient
import app.api.NetworkError
import app.api.ApiSuccess
import app.api.LoginCallback
import app.api.PushTokenManager
import app.api.ReminderSync
import app.api.UpcomingItem
import app.api.UserSession
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.LoginActivity
import app.lannoren.mobile.ui.PillBar
import app.lannoren.mobile.ui.PrivateMacActivity
import app.lannoren.mobile.ui.SettingsActivity
import app.lannoren.mobile.ui.UpcomingActivity
import app.lannoren.mobile.ui.WifiActivity
import upcoming.UpcomingRows
import com.google.android.material.card.MaterialCardView
import app.api.JsonParsers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nav.ActivityLauncher
import app.mobile.ui.ItemClickListener
import app.mobile.ui.MotionUtils
import app.mobile.ui.NotificationsFragment
import app.web.WebPageController
import wifi.WifiConnector
import java.time.LocalDate
/* Library body imports (Firebase crash-reporter and sessions internals), see kinds 0 and 1.
import crashlytics.SessionsStore
import sessions.SessionDetails
import sessions.SubscriberName
import sessions.SubscriberRegistry
*/

/** Suspending bodies of several background actions; [caseIndex] picks the action, [captured] is its target. */
class ScreenActionCoroutine(private val caseIndex: Int, private val captured: Any?) : suspend (CoroutineScope) -> Unit {
    /** The form callers launch: (captured, completion, kind), run as the coroutine's block. */
    constructor(captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Any?, caseIndex: Int) : this(caseIndex, captured)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Every branch casts captured before using it, so the caller must pair each index with the
     * matching object type.
     */
    suspend fun run() {
        when (caseIndex) {
            // 0 (queue a crash-report sync) and 1 (pass a new session id to the crash reporter) belong to
            // the Firebase crash reporter, which this build does not have.
            0, 1 -> throw UnsupportedOperationException("Firebase crash reporting is not in this build")
            /* Library bodies (Firebase crash-reporter and sessions internals): no caller, and they can't compile here.
            0 -> {
                val worker = captured as SyncWorker
                // Only hands the worker's job to its queue; the actual sync runs later, outside
                // this coroutine.
                worker.queue.submit(PillBadgeCollector(0, worker))
            }
            1 -> {
                val sessionId = captured as String
                val subscribers = SubscriberRegistry.getRegisteredSubscribers()
                // Each subscriber gets the same session id. A registry with no subscribers makes
                // this branch do nothing.
                for (subscriber in subscribers.values) {
                    val details = SessionDetails(sessionId)
                    details.toString()
                    Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
                    val store = subscriber.store
                    // Locking on the store makes the compare and the update one step for any
                    // thread that also locks that store. Persisting comes before the assignment,
                    // so if persist throws, the old id remains and a later call tries again.
                    synchronized(store) {
                        // Persist and remember the new session id only when it changed
                        if (store.currentSessionId != sessionId) {
                            SessionsStore.persist(store.fileStore, store.linkedSessionId, sessionId)
                            store.currentSessionId = sessionId
                        }
                    }
                    SubscriberName.CRASHLYTICS.toString()
                }
            }
            */
            2 -> {
                val pill = captured as PillBar
                // Collecting suspends until the flow ends, so run does not return while the pill
                // bar is still being updated.
                UserSession.userStateFlow.collect(PillBadgeCollector(2, pill))
            }
            3 -> {
                ReminderSync.checkForUpdate(captured as LoginActivity, false)
            }
            4 -> {
                val fragment = captured as NotificationsFragment
                val result = ApiClient.postEmpty(fragment.requireContext(), "/api/mobile/notifications/read-all")
                if (result !is ApiSuccess) {
                    // Only the NetworkError result gets the network message; any other non-success
                    // result shows the generic error.
                    fragment.showSnackbar(if (result == NetworkError) R.string.error_network else R.string.error_generic)
                } else {
                    // The local unread count is zeroed only after the server accepts the request,
                    // and the list is then reloaded.
                    UserSession.setUnreadCount(fragment.requireContext(), 0)
                    fragment.showSnackbar(R.string.notif_all_marked_read)
                    MotionUtils.showAnnouncement(fragment.requireActivity(), fragment.getString(R.string.notif_all_marked_read))
                    fragment.loadNotifications(true)
                }
            }
            5 -> {
                PushTokenManager.resetPushToken(captured as SettingsActivity)
            }
            6 -> {
                val activity = captured as UpcomingActivity
                val res = ApiClient.get(activity, "/api/mobile/upcoming")
                val items = if (res is ApiSuccess) {
                    JsonParsers.parseUpcomingItems(res.body.optJSONArray("items"))
                } else {
                    null
                }
                // The refresh spinner is cleared on every outcome, including a failed request,
                // before the lifecycle check.
                activity.findViewById<SwipeRefreshLayout>(R.id.upRefresh).isRefreshing = false
                // If the activity is closing after the network wait, its views are left untouched.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                val container = activity.findViewById<LinearLayout>(R.id.upSections)
                // Old rows are removed first so that repeated refreshes do not stack sections.
                container.removeAllViews()
                // A null list means the request or parsing failed, while an empty list means there
                // is nothing to show. Both cases show a single hint card and stop there.
                if (items == null || items.isEmpty()) {
                    val cardView = activity.layoutInflater.inflate(R.layout.view_upcoming_card, null) as MaterialCardView
                    val hintView = TextView(cardView.context, null, 0, R.style.Text_Meta)
                    hintView.setText(if (items == null) R.string.upcoming_failed else R.string.upcoming_none)
                    hintView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    hintView.setPadding(activity.dpToPx(16), activity.dpToPx(20), activity.dpToPx(16), activity.dpToPx(20))
                    cardView.addView(hintView)
                    container.addView(cardView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    activity.playEntranceAnimation(container)
                    return
                }

                // Items within the next week, or without a readable date, go to the first section
                val horizon = LocalDate.now().plusDays(7L)
                val soonList = ArrayList<UpcomingItem>()
                val laterList = ArrayList<UpcomingItem>()
                for (item in items) {
                    val itemDate = runCatching { LocalDate.parse(item.date) }.getOrNull()
                    // isBefore is strict. With the horizon at today plus seven days, an item dated
                    // today plus six days is placed in the first section, while one dated exactly
                    // today plus seven goes to later. Past dates also fall into the first section.
                    if (itemDate == null || itemDate.isBefore(horizon)) {
                        soonList.add(item)
                    } else {
                        laterList.add(item)
                    }
                }

                val sections = listOf(
                    Pair(R.string.upcoming_this_week, soonList),
                    Pair(R.string.upcoming_later, laterList)
                )
                // A section with no items gets neither a heading nor a card, so the screen may
                // show only one section.
                for ((titleRes, sectionItems) in sections) {
                    if (!sectionItems.isEmpty()) {
                        val heading = TextView(activity, null, 0, R.style.Chip_Eyebrow)
                        heading.setText(titleRes)
                        val headParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        headParams.topMargin = activity.dpToPx(18)
                        headParams.bottomMargin = activity.dpToPx(8)
                        container.addView(heading, headParams)

                        val card = LinearLayout(activity)
                        card.orientation = LinearLayout.VERTICAL
                        sectionItems.forEachIndexed { idx, itemRow ->
                            val rowView = activity.layoutInflater.inflate(R.layout.item_upcoming, card, false)
                            UpcomingRows.bind(rowView, itemRow, true)
                            // Each row gets a click listener built from the activity, index 14 and
                            // that row's item.
                            rowView.setOnClickListener(ItemClickListener(activity, 14, itemRow))
                            card.addView(rowView)
                            // Dividers go only between rows, so three items produce two dividers
                            // and no trailing line.
                            if (idx < sectionItems.lastIndex) {
                                val divider = View(activity)
                                divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                                divider.setBackgroundColor(activity.getColor(R.color.divider))
                                card.addView(divider)
                            }
                        }

                        val cardWrapper = activity.layoutInflater.inflate(R.layout.view_upcoming_card, null) as MaterialCardView
                        cardWrapper.addView(card)
                        container.addView(cardWrapper, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                val legend = TextView(activity, null, 0, R.style.Text_Meta)
                val legendText = activity.getString(R.string.upcoming_legend)
                val spannable = SpannableString(legendText)
                var legendPos = 0
                // Color each bullet of the legend with its marker color, in order
                for (colorRes in listOf(R.color.markerReminder, R.color.markerNotification, R.color.markerCommittee)) {
                    // Each search starts after the previous bullet, so the three colors go to the
                    // first three bullets in order. A color whose bullet is not found is skipped,
                    // and the search position stays where it was.
                    val bulletPos = legendText.indexOf('\u25cf', legendPos)
                    if (bulletPos >= 0) {
                        val colorSpan = ForegroundColorSpan(activity.getColor(colorRes))
                        legendPos = bulletPos + 1
                        spannable.setSpan(colorSpan, bulletPos, legendPos, 0)
                    }
                }
                spannable.setSpan(ForegroundColorSpan(activity.getColor(R.color.muted)), 0, 0, 0)
                legend.text = spannable
                legend.setPadding(activity.dpToPx(4), activity.dpToPx(14), activity.dpToPx(4), 0)
                container.addView(legend)
                activity.playEntranceAnimation(container)
            }
            7 -> {
                val wifiActivity = captured as WifiActivity
                // The connection attempt runs on the IO dispatcher. The button and status updates
                // after it run back on the dispatcher that resumed this coroutine.
                val connectResult = withContext(Dispatchers.IO) { WifiConnector.connect(wifiActivity) }
                // The button is enabled again whatever the result, so the user can retry.
                wifiActivity.connectButton.isEnabled = true
                // Messages are chosen by the result's ordinal position, so reordering the result
                // constants changes which message appears. An ordinal above 14 throws.
                val messageRes = when (connectResult.ordinal) {
                    0 -> R.string.wifi_connected
                    1 -> R.string.wifi_already
                    2 -> R.string.wifi_no_wifi
                    3 -> R.string.wifi_not_college
                    4 -> R.string.wifi_no_credentials
                    5 -> R.string.wifi_bad_credentials
                    6 -> R.string.wifi_sessions_full
                    7 -> R.string.wifi_wrong_device
                    8 -> R.string.wifi_limit
                    9 -> R.string.wifi_network_busy
                    10 -> R.string.wifi_server
                    11 -> R.string.wifi_insecure
                    12 -> R.string.wifi_private_mac
                    13 -> R.string.wifi_no_answer
                    14 -> R.string.wifi_failed
                    else -> throw NoWhenBranchMatchedException()
                }
                val msg = wifiActivity.getString(messageRes)
                // The second argument is true whenever the result is not a connected state.
                wifiActivity.showStatus(msg, !connectResult.isConnected())
                // After the status is shown, a private-MAC result also opens the screen that deals
                // with it.
                if (connectResult == app.hotspot.ConnectResult.PRIVATE_MAC) {
                    ActivityLauncher.launch(wifiActivity, Intent(wifiActivity, PrivateMacActivity::class.java))
                }
            }
            else -> {
                val ctrl = captured as WebPageController
                val passResult = ApiClient.postEmpty(ctrl.activity, "/api/mobile/web-pass")
                // If the page load has already failed, the pass is dropped whether or not the
                // request succeeded.
                if (ctrl.loadFailed) {
                    return
                }
                var token: String? = null
                val success = passResult as? ApiSuccess
                if (success != null) {
                    token = success.body.optString("pass")
                }
                // A pass is used only when the request succeeded and the value matches
                // HASH64_PATTERN. Any other outcome falls through to the normal page-loaded
                // handling.
                val valid = token != null && WebPageController.HASH64_PATTERN.matches(token)
                if (valid) {
                    // The script returns the content of the page's csrf-token meta tag, or nothing
                    // if the tag is absent. The callback receives that value together with the
                    // controller and the pass, and this branch returns without calling
                    // onPageLoaded.
                    ctrl.webView.evaluateJavascript("(function(){var m=document.querySelector('meta[name=\"csrf-token\"]');return m?m.content:'';})()", LoginCallback(ctrl, 1, token) as android.webkit.ValueCallback<String>)
                    return
                }
                ctrl.onPageLoaded()
            }
        }
    }
}
