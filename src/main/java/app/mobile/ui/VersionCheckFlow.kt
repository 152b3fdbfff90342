/*
 * Fetches the update config and then reflects the outcome in SettingsActivity's version status
 * line, with a colour for each case: offline, newer version or latest. The activity's lifecycle is
 * checked only after the suspending fetch returns, because the screen may have closed while the
 * fetch ran.
 */
package app.mobile.ui

import app.api.ReminderSync
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.SettingsActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Checks for a newer app version and shows the result in [SettingsActivity]'s status line.
 *
 * When [showResult] is true, the outcome is also shown explicitly: a dialog when the check
 * failed or the app is up to date, the update screen when a newer version exists.
 */
class VersionCheckFlow(
    private val activity: SettingsActivity,
    private val showResult: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val config = ReminderSync.fetchUpdateConfig()
        // The checking flag is cleared before the lifecycle check, so it is reset even when
        // nothing is shown.
        activity.versionChecking = false
        val unusable = activity.isFinishing || activity.isDestroyed

        if (!unusable) {
            when {
                // Testing null first lets the later branch read config.code without a null check.
                config == null -> {
                    activity.setVersionStatus(activity.getString(R.string.version_offline), R.color.muted)
                    if (showResult) {
                        val body = activity.getString(R.string.version_check_failed_body)
                        val dialog = MaterialAlertDialogBuilder(activity)
                        dialog.setTitle(R.string.version_check_failed_title)
                        dialog.setMessage(body)
                        dialog.setPositiveButton(R.string.ok, null)
                        dialog.show()
                    }
                }
                // Codes above 31 count as newer; a code of exactly 31 or lower falls to the
                // up-to-date branch.
                config.code > 31 -> {
                    activity.setVersionStatus(
                        activity.getString(R.string.version_newer, config.code),
                        R.color.primary,
                    )
                    if (showResult) {
                        ReminderSync.openUpdateScreen(activity, config)
                    }
                }
                else -> {
                    activity.setVersionStatus(activity.getString(R.string.version_latest), R.color.success)
                    if (showResult) {
                        // The version text is wrapped in Unicode directional isolate marks, so it
                        // reads correctly inside right-to-left strings.
                        val body = activity.getString(R.string.version_up_to_date_body, "\u20665.0 (31)\u2069")
                        val dialog = MaterialAlertDialogBuilder(activity)
                        dialog.setTitle(R.string.version_up_to_date_title)
                        dialog.setMessage(body)
                        dialog.setPositiveButton(R.string.ok, null)
                        dialog.show()
                    }
                }
            }
        }
    }
}
