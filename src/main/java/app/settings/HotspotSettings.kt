/*
 * The hotspot flags kept in the "settings" preferences: hotspot_synced (the server holds the saved
 * login), hotspot_pending (a changed login waits for upload), and the last attempt's status
 * (hotspot_error, hotspot_error_at, hotspot_last_net).
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

object HotspotSettings {
    @JvmStatic
    fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun setSynced(context: Context, synced: Boolean) {
        prefs(context).edit().putBoolean("hotspot_synced", synced).apply()
    }

    /** Forgets whether the saved login is on the server or waiting for upload. */
    @JvmStatic
    fun clearSyncState(context: Context) {
        prefs(context).edit().remove("hotspot_synced").remove("hotspot_pending").apply()
    }

    /** Forgets the last sign-in attempt's error and the network it ran on. */
    @JvmStatic
    fun clearLoginState(context: Context) {
        prefs(context).edit().remove("hotspot_error").remove("hotspot_error_at").remove("hotspot_last_net").apply()
    }
}
