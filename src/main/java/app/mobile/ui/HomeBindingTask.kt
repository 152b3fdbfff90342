/*
 * Uses caseIndex to pick which UserSession flow is collected into a HomeBinder for the view. For
 * any index from 3 up, it instead reruns HomeBindingsLauncher each time the fragment's view
 * lifecycle reaches STARTED.
 */
package app.mobile.ui

import android.view.View
import app.api.UserSession
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class HomeBindingTask(
    private val fragment: HomeFragment,
    private val view: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    /** The loading collector (index 2), built view first. */
    constructor(view: View, fragment: HomeFragment, continuation: Continuation<*>?) : this(fragment, view, continuation, 2)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (caseIndex) {
            0 -> UserSession.userStateFlow.collect(HomeBinder(fragment, view, 0))
            1 -> UserSession.unreadCountFlow.collect(HomeBinder(fragment, view, 1))
            2 -> UserSession.offlineFlow.collect(HomeBinder(view, fragment))
            else -> fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, HomeBindingsLauncher(view, fragment, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
