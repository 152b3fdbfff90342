/*
 * Runs one step chosen by kind: 0 deletes the push token, 1 reports hotspot attempts, 2 syncs
 * reminders, and any other value calls loginWithSavedCredentials. Java callers construct it as
 * (context, null, kind) and launch it as a coroutine block.
 */
package app.api

import android.content.Context
import app.hotspot.HotspotAttemptReporter
import app.hotspot.HotspotManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class BackgroundStep(private val kind: Int, private val appContext: Context) : suspend (CoroutineScope) -> Unit {
    constructor(appContext: Context, completion: Continuation<*>?, kind: Int) : this(kind, appContext)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
            0 -> PushTokenManager.deleteFcmToken(this.appContext)
            1 -> HotspotAttemptReporter.reportAttempts(this.appContext)
            2 -> ReminderSync.syncReminders(this.appContext)
            else -> HotspotManager.loginWithSavedCredentials(this.appContext)
        }
    }
}
