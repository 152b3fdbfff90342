/*
 * Loads notification pages from the mobile API into the fragment's list and marks single
 * notifications read, keeping the unread count in UserSession current. loadNotifications either
 * replaces or appends items depending on clearFirst, and it caches only a replaced first page. On
 * failure, the offline view shows only when nothing is listed yet. Successful changes end in
 * applyFilter so the shown list follows notifications.
 */
package app.mobile.ui

import android.view.View
import app.api.ApiClient
import app.api.ApiFailure
import app.api.NetworkError
import app.api.ApiResult
import app.api.ApiSuccess
import app.api.AppNotification
import app.api.OfflineCache
import app.api.UserSession
import app.lannoren.mobile.R
import app.util.FeedItems
import java.time.OffsetDateTime
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched as a block in two forms: `(cursor, fragment, reset, null)` loads a page and
 * `(fragment, notification, announce, null)` marks one read; the null stands for the continuation.
 */
class NotificationsRequestJob private constructor(
    private val fragment: NotificationsFragment,
    private val cursor: Long?,
    private val notification: AppNotification?,
    private val flag: Boolean
) : suspend (CoroutineScope) -> Unit {
    constructor(cursor: Long?, fragment: NotificationsFragment, reset: Boolean, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
        this(fragment, cursor, null, reset)

    constructor(fragment: NotificationsFragment, notification: AppNotification, announce: Boolean, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
        this(fragment, null, notification, announce)

    override suspend fun invoke(scope: CoroutineScope) {
        if (notification != null) fragment.markNotificationRead(notification, flag)
        else fragment.loadNotifications(cursor, flag)
    }
}

suspend fun NotificationsFragment.loadNotifications(before: Long?, clearFirst: Boolean) {
    val items = notifications
    // With before null, only the limit query is sent.
    val url = "/api/mobile/notifications?limit=20" +
        (before?.let { "&before=$it" }.orEmpty())
    val result: ApiResult = ApiClient.get(requireContext(), url)

    // These are reset before branching, so every outcome, failures included, stops the refresh
    // spinner.
    isLoading = false
    refreshLayout.isRefreshing = false
    val offlineView = view?.findViewById<View>(R.id.notifOffline)

    when (result) {
        is ApiSuccess -> {
            val page = FeedItems.parseNotificationPage(result.body)
            // A refresh drops old items and caches the raw body under "notifications"; later pages
            // append without touching the cache.
            if (clearFirst) {
                items.clear()
                OfflineCache.writeCache(requireContext(), "notifications", result.body.toString())
            }
            @Suppress("UNCHECKED_CAST")
            items.addAll(page.items as Collection<AppNotification>)
            hasMore = page.hasMore
            nextCursor = page.nextCursor
            hasLoaded = true
            // The empty state and the reload on un-hide wait for this first answer.
            firstPageLoaded = true

            // The server's unread count replaces whatever was stored locally.
            UserSession.setUnreadCount(requireContext(), page.unread)
            UserSession.offline.value = false

            offlineView?.visibility = View.GONE
            applyFilter()
        }

        // With items already on screen, this keeps them and shows the offline snackbar instead of
        // the empty-state view.
        NetworkError -> {
            UserSession.offline.value = true
            offlineView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            if (items.isNotEmpty()) {
                showSnackbar(R.string.offline_banner)
            }
        }

        is ApiFailure -> {
            // Other failures show no snackbar and change the view only when the list is empty.
            if (items.isEmpty()) {
                offlineView?.visibility = View.VISIBLE
            }
        }
    }
}

suspend fun NotificationsFragment.markNotificationRead(
    notification: AppNotification,
    announce: Boolean
) {
    val url = "/api/mobile/notifications/${notification.recipientId}/read"
    val result = ApiClient.postEmpty(requireContext(), url)

    when (result) {
        is ApiSuccess -> {
            val items = notifications
            // If the notification is not in the list, only the count changes.
            val matchingIndex = items.indexOfFirst { it.recipientId == notification.recipientId }
            if (matchingIndex >= 0) {
                val timestamp = OffsetDateTime.now().toString()
                items[matchingIndex] = AppNotification(
                    notification.recipientId, notification.title, notification.body, notification.actionUrl,
                    notification.sourceApp, notification.type, notification.senderName, notification.isEdited,
                    notification.createdAt, timestamp
                )
            }

            // Decrements locally instead of reloading; a count of 3 becomes 2.
            UserSession.setUnreadCount(requireContext(), UserSession.unreadCountFlow.value - 1)
            applyFilter()

            if (announce) {
                showSnackbar(R.string.notif_marked_read)
                MotionUtils.showAnnouncement(requireActivity(), getString(R.string.notif_marked_read))
            }
        }

        else -> {
            applyFilter()
            val messageRes =
                if (result == NetworkError) R.string.error_network else R.string.error_generic
            showSnackbar(messageRes)
        }
    }
}
