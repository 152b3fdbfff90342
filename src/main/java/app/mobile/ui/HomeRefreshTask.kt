/*
 * Refreshes the home screen's data and runs the manual version check, as extension functions on
 * HomeFragment. refreshHomeData waits for the user refresh, starts the notifications and news
 * loads side by side in the view's lifecycle scope, and waits for refreshAppData. It then ends the
 * pull-to-refresh spinner without waiting for those two loads. Each load caches its raw body only
 * after a successful response while the fragment is still added.
 */
package app.mobile.ui

import androidx.lifecycle.lifecycleScope
import app.api.ApiClient
import app.api.ApiSuccess
import app.api.OfflineCache
import app.api.ReminderSync
import app.api.UserSession
import app.util.FeedItems
import app.lannoren.mobile.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launched as a block: `(fragment, null, kind)`, the null standing for the continuation. Kind 0 is
 * the manual version check, 1 loads the news, 2 the notifications (unread count), 3 refreshes the
 * user, and 4 is the whole pull-to-refresh.
 */
class HomeRefreshTask(
    private val fragment: HomeFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> fragment.checkAppVersion()
            1 -> fragment.loadNews()
            2 -> fragment.loadNotifications()
            3 -> fragment.refreshUserSession()
            else -> fragment.refreshHomeData()
        }
    }
}

private suspend fun HomeFragment.checkAppVersion() {
        val config = ReminderSync.fetchUpdateConfig()
    // The flag is reset before the isAdded check, so it is cleared even when the fragment has left
    // its activity.
    // Clears the guard OverflowMenuListener sets, so the menu item works again.
    versionCheckRunning = false

        
        if (!isAdded) return

        if (config == null) {
            val message = getString(R.string.version_check_failed_body)
            MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.version_check_failed_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
            return
        }

        when {
// Example: a config code of 32 opens the update screen, while 31 or lower shows the up-to-date
// dialog.
config.code > 31 
                ->
                ReminderSync.openUpdateScreen(requireActivity(), config)
            else -> {
                // The version text is wrapped in left-to-right isolate marks
                val message = getString(R.string.version_up_to_date_body, "\u20665.0 (31)\u2069")
                MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.version_up_to_date_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
            }
        }
    }

    private suspend fun HomeFragment.loadNews() {
        val context = requireContext()
        val result = ApiClient.get(context, "/api/mobile/news")
        if (result is ApiSuccess && isAdded) {
            val body = result.body
            // The cache is overwritten only on success, so a failed request keeps the last saved
            // news.
            OfflineCache.writeCache(requireContext(), "news", body.toString())
            updateNews(body, view)
        }
    }

    private suspend fun HomeFragment.loadNotifications() {
        val context = requireContext()
        val result = ApiClient.get(context, "/api/mobile/notifications?limit=20")
        if (result is ApiSuccess && isAdded) {
            val body = result.body
            val notifs = FeedItems.parseNotificationPage(body)
            OfflineCache.writeCache(requireContext(), "notifications", body.toString())
            // The unread count comes from the freshly parsed response, not from the cache.
            UserSession.setUnreadCount(requireContext(), notifs.unread)
        }
    }

    private suspend fun HomeFragment.refreshUserSession() {
UserSession.refreshUser(requireContext())
    }

    private suspend fun HomeFragment.refreshHomeData() {
        refreshUserSession()
        // Both loads are tied to the view lifecycle, so they are cancelled if the view is
        // destroyed before they finish.
        viewLifecycleOwner.lifecycleScope.launch { loadNotifications() }
        viewLifecycleOwner.lifecycleScope.launch { loadNews() }
        refreshAppData()
        refreshLayout.isRefreshing = false
        view?.let { updateBellBadge(it, false) }
    }
