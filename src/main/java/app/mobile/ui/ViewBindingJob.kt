/*
 * Uses caseIndex to pick which UserSession flow is collected into a HomeBinder for the view. For
 * any index from 3 up, it instead reruns HomeLaunchCoroutine each time the fragment's view
 * lifecycle reaches STARTED.
 */
package app.mobile.ui

import android.view.View
import app.api.UserSession
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class ViewBindingJob(
    private val viewModel: HomeFragment,
    private val view: View,
    private val caseIndex: Int
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> UserSession.userStateFlow.collect(HomeBinder(viewModel, view, 0))
            1 -> UserSession.unreadCountFlow.collect(HomeBinder(viewModel, view, 1))
            2 -> UserSession.loadingFlow.collect(HomeBinder(view, viewModel))
            else -> viewModel.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { HomeLaunchCoroutine(view, viewModel).run() }
        }
    }
}
