/*
 * Refreshes the notifications list view model on every event from UserSession.refreshEventsFlow.
 * The integer argument only chooses how the collection is scoped, and collect keeps the caller
 * suspended while events arrive.
 */
package app.mobile.ui

import androidx.lifecycle.z0_2
import app.lannoren.mobile.ui.NotificationsActivity
import app.api.UserSession

// 0 collects the refresh events directly; any other value collects them inside the activity's lifecycle block.
internal suspend fun NotificationsActivity.observe(markPushAllRead: Int) {
        if (markPushAllRead == 0) {
            UserSession.refreshEventsFlow.collect { listViewModel.refresh() }
        } else {
            z0_2.g(this) {
                UserSession.refreshEventsFlow.collect { listViewModel.refresh() }
            }
        }
}
