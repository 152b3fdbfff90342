/*
 * Marks one notification as read in one of two ways. Index 0 posts to the read endpoint from a
 * NotificationDetailActivity host, and any other index hands the id to ReminderSync.
 */
package app.mobile.ui

import app.api.ApiClient
import app.api.ApiSuccess
import app.api.ReminderSync
import app.api.UserSession
import app.lannoren.mobile.ui.NotificationDetailActivity
import app.lannoren.mobile.ui.WebPageActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launched as a block: `(host, id, null, caseIndex)`, the null standing for the continuation. */
class NotificationReadJob(
    private val host: BaseTabActivity,
    private val notificationId: Long,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        when (caseIndex) {
            0 -> {
            // The cast throws if the host is not the activity type this index expects.
            val activity = host as NotificationDetailActivity
            val r = ApiClient.postEmpty(activity, "/api/mobile/notifications/$notificationId/read")
            if (r is ApiSuccess) {
                // The unread count is lowered only after the server confirms, for example from 4
                // to 3.
                UserSession.setUnreadCount(activity, UserSession.unreadCountFlow.value - 1)
            }
            }
            else -> ReminderSync.markNotificationRead(
                (host as WebPageActivity).applicationContext,
                notificationId
            )
        }
    }
}
