/*
 * Refreshes the hosted notifications list fragment on every event from UserSession.refreshEventsFlow.
 * The integer argument only chooses how the collection is scoped, and collect keeps the caller
 * suspended while events arrive.
 */
package app.mobile.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.lannoren.mobile.ui.NotificationsActivity
import app.api.UserSession
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launched as a block: `(activity, null, mode)`, the null standing for the continuation. */
class NotificationsObserver(
    private val activity: NotificationsActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.observe(mode)
    }
}

/** The list this activity hosts under the "notifications" tag, while it is added and has a view. */
private val NotificationsActivity.notificationsList: NotificationsFragment?
    get() = (supportFragmentManager.findFragmentByTag("notifications") as? NotificationsFragment)
        ?.takeIf { it.isAdded && it.view != null }

private fun NotificationsFragment?.refresh() {
    this?.loadNotifications(true)
}

// 0 collects the refresh events directly; any other value collects them inside the activity's lifecycle block.
internal suspend fun NotificationsActivity.observe(mode: Int) {
        if (mode == 0) {
            UserSession.refreshEventsFlow.collect { notificationsList.refresh() }
        } else {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                UserSession.refreshEventsFlow.collect { notificationsList.refresh() }
            }
        }
}
