/*
 * Runs one of six device and session operations against the mobile API for DevicesActivity, chosen
 * by caseIndex. The action cases post an empty request. On success they refresh the activity's
 * device list, and on failure they show an error snackbar. The fetch cases hand the raw
 * ApiClient.get result back to the caller. Each instance makes a single suspend call, so run must
 * be called from a coroutine.
 */
package app.mobile.ui

import app.api.ApiClient
import app.api.NetworkError
import app.api.ApiSuccess
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.DevicesActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launched as a block: `(activity, null, caseIndex)`, the null standing for the continuation. */
class DeviceRevokeJob(
    private val activity: DevicesActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    // Cases 0-2 post an action and refresh the list; cases 3-5 return the fetched result.
    suspend fun run(): Any? {
        when (caseIndex) {
            0 -> {
            val r = ApiClient.postEmpty(activity, "/api/mobile/web-sessions/revoke-all")
            if (r is ApiSuccess) {
                DevicesActivity.showSnackbar(activity, R.string.browsers_signed_out)
                activity.refreshDevices()
            } else {
                // A result equal to the ApiFailure object is reported as a network error, and any
                // other non-success result gets the generic error message.
                DevicesActivity.showSnackbar(activity, if (r == NetworkError) R.string.error_network else R.string.error_generic)
            }
            }
            1 -> {
            val r = ApiClient.postEmpty(activity, "/api/mobile/trusted-devices/forget-all")
            if (r is ApiSuccess) {
                DevicesActivity.showSnackbar(activity, R.string.trusted_forgotten)
                activity.refreshDevices()
            } else {
                DevicesActivity.showSnackbar(
                    activity,
                    if (r == NetworkError) R.string.error_network else R.string.error_generic
                )
            }
            }
            2 -> {
            val r = ApiClient.postEmpty(activity, "/api/mobile/devices/revoke-others")
            // Unlike the other two actions, revoking other devices shows no snackbar on success,
            // so the refreshed list is the only feedback.
            if (r is ApiSuccess) {
                activity.refreshDevices()
            } else {
                DevicesActivity.showSnackbar(activity, if (r == NetworkError) R.string.error_network else R.string.error_generic)
            }
            }
            3 -> return ApiClient.get(activity, "/api/mobile/web-sessions")
            // Any index other than 0 to 4, including a negative one, falls through to the
            // trusted-devices fetch.
            4 -> return ApiClient.get(activity, "/api/mobile/devices")
            else -> return ApiClient.get(activity, "/api/mobile/trusted-devices")
        }
        // The action cases return Unit rather than an API result.
        return Unit
    }
}
