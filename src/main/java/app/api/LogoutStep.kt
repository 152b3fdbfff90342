/*
 * Runs one step chosen by kind: 0 deletes the push token, 1 reports hotspot attempts, 2 syncs
 * reminders, and any other value calls loginWithSavedCredentials.
 */
package app.api

import android.content.Context
import app.hotspot.HotspotAttemptReporter
import app.hotspot.HotspotManager

class LogoutStep(private val kind: Int, private val appContext: Context) {
    suspend fun run() {
        when (kind) {
            0 -> PushTokenManager.deleteFcmToken(this.appContext)
            1 -> HotspotAttemptReporter.reportAttempts(this.appContext)
            2 -> ReminderSync.syncReminders(this.appContext)
            else -> HotspotManager.loginWithSavedCredentials(this.appContext)
        }
    }
}
