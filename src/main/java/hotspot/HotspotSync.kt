/*
 * Where hotspot credential uploads run: HotspotManager's own background scope, so an upload started
 * after a sign-in outlives the screen or receiver that started it.
 */
package hotspot

import app.hotspot.HotspotManager
import kotlinx.coroutines.CoroutineScope

object HotspotSync {
    val scope: CoroutineScope get() = HotspotManager.scope
}
