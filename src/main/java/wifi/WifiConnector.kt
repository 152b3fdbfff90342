/*
 * The manual "Connect" of WifiActivity: one portal sign-in on the current Wi-Fi network, reported
 * as not automatic.
 */
package wifi

import app.hotspot.ConnectResult
import app.hotspot.logInToPortal
import app.lannoren.mobile.ui.WifiActivity

object WifiConnector {
    suspend fun connect(activity: WifiActivity): ConnectResult =
        logInToPortal(activity.applicationContext, null)
}
