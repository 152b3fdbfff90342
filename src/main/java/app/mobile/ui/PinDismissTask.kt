/*
 * Hides a pinned notice on the server for HomeFragment. The pin id stays in dismissedIds until the
 * request fails or the user refresh that follows success has finished.
 */
package app.mobile.ui

import android.content.Context
import android.view.View
import app.api.ApiClient
import app.api.ApiSuccess
import app.api.UserSession
import app.lannoren.mobile.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The launchable form of [dismissPin], for HomeFragment's pin close button. */
class PinDismissTask(
    private val fragment: HomeFragment,
    private val appContext: Context,
    private val pinId: Long,
    private val anchorView: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.dismissPin(appContext, pinId, anchorView)
}

/** Asks the server to hide a pinned notice; on failure the notice is shown again with a message. */
private suspend fun HomeFragment.dismissPin(appContext: Context, pinId: Long, anchorView: View) {
        val result = ApiClient.postEmpty(appContext, "/api/mobile/notifications/$pinId/dismiss-pin")

        if (result !is ApiSuccess) {
            // The id is removed before the cards are rebuilt so the rebuild includes the notice
            // again. Without a profile, only the Snackbar is shown.
            dismissedIds.remove(pinId)
            if (isAdded) {
                val profile = UserSession.userStateFlow.value
                if (profile != null) {
                    updatePinnedCards(anchorView, profile)
                }
                Snackbar.make(anchorView, anchorView.resources.getText(R.string.pinned_hide_failed), Snackbar.LENGTH_SHORT).show()
            }
            return
        }

        // Refresh user state to clean up remote pins
        UserSession.refreshUser(appContext)
        // The id is removed only after refreshUser returns, so it stays in dismissedIds for the
        // whole refresh.
        dismissedIds.remove(pinId)
    }
