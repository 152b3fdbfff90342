/*
 * Fetches the update config and then reflects the outcome in SettingsActivity's version status
 * line, with a colour for each case: offline, newer version or latest. The activity's lifecycle is
 * checked only after the suspending fetch returns, because the screen may have closed while the
 * fetch ran.
 */
package app.mobile.ui

import app.api.UpdateChecker
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.SettingsActivity

/**
 * Checks for a newer app version and shows the result in [SettingsActivity]'s status line.
 *
 * When [showResult] is true, the outcome is also shown explicitly: a dialog when the check
 * failed or the app is up to date, the update screen when a newer version exists.
 */
internal class VersionCheckFlow(
    private val activity: SettingsActivity,
    private val showResult: Boolean,
) {

    suspend fun run() {
        val config = UpdateChecker.fetchUpdateConfig()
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
                        val dialog = w5.b_2(activity)
                        dialog.i(R.string.version_check_failed_title)
                        (dialog.G as h.b_2).f = body
                        dialog.h(R.string.ok, null)
                        dialog.e()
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
                        UpdateChecker.openUpdateScreen(activity, config)
                    }
                }
                else -> {
                    activity.setVersionStatus(activity.getString(R.string.version_latest), R.color.success)
                    if (showResult) {
                        // The version text is wrapped in Unicode directional isolate marks, so it
                        // reads correctly inside right-to-left strings.
                        val body = activity.getString(R.string.version_up_to_date_body, "\u20665.0 (31)\u2069")
                        val dialog = w5.b_2(activity)
                        dialog.i(R.string.version_up_to_date_title)
                        (dialog.G as h.b_2).f = body
                        dialog.h(R.string.ok, null)
                        dialog.e()
                    }
                }
            }
        }
    }
}
