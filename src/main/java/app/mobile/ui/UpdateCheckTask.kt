/*
 * Handles the update gate screen's background work. Collection runs only while the activity is
 * started and is restarted on each start, and cleanup runs on the IO dispatcher.
 */
package app.mobile.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.UpdateManager
import app.api.UpdateState
import app.session.SessionCleanupTask
import app.lannoren.mobile.ui.MainActivity
import app.lannoren.mobile.ui.UpdateRequiredActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Watches the update state while the screen is started and leaves the update gate when the state allows it. */
private suspend fun UpdateRequiredActivity.observeUpdateState() {
repeatOnLifecycle(Lifecycle.State.STARTED) {
                UpdateManager.updateStateRef.collect { state ->
                if (state == UpdateState.Idle || state == UpdateState.HAS_UPDATE) {
                // Idle or HAS_UPDATE opens MainActivity in a cleared task, so Back cannot return
                // to the gate.
                startActivity(Intent(this@observeUpdateState, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
finish()
}

}
}

}

private suspend fun UpdateRequiredActivity.cleanUpSessions() {
    withContext(Dispatchers.IO) {
    // fetchCredential is called inside the IO context, so it also runs off the main thread.
    SessionCleanupTask.cleanupOwnOrphanedSessions(this@cleanUpSessions, fetchCredential())
    }

}
