/*
 * Collector for ScreenActionCoroutine kind 2: each profile the session's user-state flow emits sets
 * the pill bar's badge, shown while the profile has new guides (as MainStateCollector kind 1 does
 * for the main screen's bar).
 */
package actions

import app.api.Profile
import app.lannoren.mobile.ui.PillBar
import app.widgets.GuidesTabDot
import kotlinx.coroutines.flow.FlowCollector

class PillBadgeCollector(@Suppress("UNUSED_PARAMETER") kind: Int, private val pill: PillBar) : FlowCollector<Profile?> {
    override suspend fun emit(value: Profile?) {
        GuidesTabDot.setVisible(pill, (value?.newGuides ?: 0) > 0)
    }
}
