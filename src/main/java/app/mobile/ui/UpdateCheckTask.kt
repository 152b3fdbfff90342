/*
 * Handles the update gate screen's background work. Collection runs only while the activity is
 * started and is restarted on each start, and cleanup runs on the IO dispatcher.
 */
package app.mobile.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.Confirm
import app.api.InstallFailed
import app.api.InstallPhase
import app.api.UpdateManager
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.MainActivity
import app.lannoren.mobile.ui.UpdateRequiredActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Launched by UpdateRequiredActivity: kind 1 runs [observeUpdateState], any other kind [clearUpdateFiles]. */
class UpdateCheckTask(
    private val activity: UpdateRequiredActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 1) activity.observeUpdateState() else activity.clearUpdateFiles()
}

/** Watches the update state while the screen is started and leaves the update gate when the state allows it. */
private suspend fun UpdateRequiredActivity.observeUpdateState() {
repeatOnLifecycle(Lifecycle.State.STARTED) {
                UpdateManager.updateStateRef.collect { state ->
                if (state == InstallPhase.INSTALLED) {
                // An installed update (InstallPhase.INSTALLED, set by InstallReceiver) opens
                // MainActivity in a cleared task, so Back cannot return to the gate.
                startActivity(Intent(this@observeUpdateState, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
finish()
}
                // The system's confirm screen and a failed install are taken once each, so a
                // restart of this screen neither opens the confirm again nor stops a new download.
                if (state is Confirm && UpdateManager.updateStateRef.compareAndSet(state, InstallPhase.IDLE)) {
                startActivity(state.intent)
                }
                if (state is InstallFailed && UpdateManager.updateStateRef.compareAndSet(state, InstallPhase.IDLE)) {
                // As a failed download: the update button comes back with the message.
                onDownloadFailed(state.message ?: getString(R.string.error_generic))
                }

}
}

}

private suspend fun UpdateRequiredActivity.clearUpdateFiles() {
    withContext(Dispatchers.IO) {
    // The downloaded update files are dropped off the main thread.
    UpdateManager.clearUpdateCache(this@clearUpdateFiles)
    }

}
