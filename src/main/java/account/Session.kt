/*
 * The signed-in session as the hotspot reports see it: the device token, or null when no one is
 * signed in on this device.
 */
package account

import android.content.Context
import app.api.DeviceTokens

object Session {
    @JvmStatic
    fun current(context: Context): String? = DeviceTokens.getDeviceToken(context)
}
