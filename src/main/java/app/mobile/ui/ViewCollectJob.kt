/*
 * Collects UserSession.failed for index 0, or userStateFlow for any other index, into a
 * VisibilityCollector bound to the view.
 */
package app.mobile.ui

import android.view.View
import app.api.UserSession

class ViewCollectJob(
    private val view: View,
    private val caseIndex: Int
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> UserSession.failed.collect(VisibilityCollector(view, 0))
            else -> UserSession.userStateFlow.collect(VisibilityCollector(view, 1))
        }
    }
}
