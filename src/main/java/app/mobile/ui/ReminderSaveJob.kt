/*
 * Saves the reminder built by ReminderEditClickListener: a new reminder is created, one opened with
 * an id is updated in place. Success syncs the reminder alarms and closes the editor with
 * RESULT_OK; a failure restores the save button and the saving flag and shows the error.
 */
package app.mobile.ui

import android.app.Activity
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.api.ReminderSync
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.ReminderEditActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

class ReminderSaveJob(
    private val activity: ReminderEditActivity,
    private val body: JSONObject,
    private val saveButton: MaterialButton,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = activity.reminderId
        val result = if (id == null) ApiClient.post(activity, "/api/mobile/reminders", body)
        else ApiClient.put(activity, "/api/mobile/reminders/$id", body)
        if (result is ApiSuccess) {
            ReminderSync.syncReminders(activity.applicationContext)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            return
        }
        activity.saving = false
        saveButton.isEnabled = true
        saveButton.setText(R.string.save)
        activity.showError(
            (result as? ApiFailure)?.message ?: activity.getString(
                if (result is ApiFailure) R.string.error_generic else R.string.error_network
            )
        )
    }
}
