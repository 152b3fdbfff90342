/*
 * Collects UserSession.failed for index 0, or userStateFlow for any other index, into a
 * VisibilityCollector bound to the view.
 */
package app.mobile.ui

import android.view.View
import app.api.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class HomeVisibilityTask(
    private val view: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
        when (caseIndex) {
            0 -> UserSession.failed.collect(VisibilityCollector(view, 0))
            else -> UserSession.userStateFlow.collect(VisibilityCollector(view, 1))
        }
    }
}
