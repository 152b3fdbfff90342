/*
 * Handles the two server steps of approving a web login from a scanned QR code in QrScanActivity.
 * Any index other than 0 looks up the code and shows the browser name the server returns. It then
 * asks the user to confirm with a BiometricPrompt, or with a plain dialog when the device has no
 * secure lock, and hands the code to those confirmation callbacks. Index 0 sends the approval,
 * reports success with a toast and finishes the activity with RESULT_OK.
 */
package app.mobile.ui

import android.app.KeyguardManager
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.QrScanActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

class QrLoginJob(
    private val activity: QrScanActivity,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
        when (caseIndex) {
            0 -> {
            val body = JSONObject().put("code", code)
            when (val result = ApiClient.post(activity, "/api/mobile/qr-login/approve", body)) {
                is ApiSuccess -> {
                    Toast.makeText(
                        activity,
                        R.string.qr_done,
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                    // The result is set before finish so that the launching screen receives
                    // RESULT_OK.
                    activity.setResult(android.app.Activity.RESULT_OK)
                    activity.finish()
                }
                // A 404 from the server is shown as an expired code, a transport failure as a
                // network error, and any other server error as a generic one.
                is ApiFailure -> activity.updateStatus(if (result.code == 404) R.string.qr_expired else R.string.error_generic)
                else -> activity.updateStatus(R.string.error_network)
            }
            }
            else -> {
            val body = JSONObject().put("code", code)
            when (val result = ApiClient.post(activity, "/api/mobile/qr-login/look", body)) {
                is ApiSuccess -> {
                    // optString gives an empty string for a missing key, so a missing or
                    // whitespace-only browser name ends in a generic error instead of an empty
                    // prompt.
                    val browser = result.body.optString("browser").trim()
                    if (browser.isEmpty()) {
                        activity.updateStatus(R.string.error_generic)
                    } else if (BiometricManager.from(activity).canAuthenticate(QrScanActivity.ALLOWED_AUTHENTICATORS) != 0) {
                        // canAuthenticate returns 0 only when the allowed authenticators are
                        // usable. If they are not usable but the device has a secure lock, the
                        // user gets a generic error instead of the weaker plain dialog.
                        if (activity.getSystemService(KeyguardManager::class.java)!!.isDeviceSecure) {
                            activity.updateStatus(R.string.error_generic)
                        } else {
                            // Plain confirmation when the device has no lock screen
                            val dialog = MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.qr_prompt_title)
                                .setMessage(browser)
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, QrScanDialogClickListener(activity, 2))
                                .setPositiveButton(R.string.qr_prompt_ok, DialogClickListener(activity, code, 5))
                                .create()
                            // Block screenshots and taps through overlays on the confirmation
                            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                            dialog.show()
                            // The positive button exists only after show(), so touch filtering is
                            // set afterwards. While it is set, the button ignores taps made while
                            // another window covers it.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setFilterTouchesWhenObscured(true)
                        }
                    } else {
                        // ScanAuthCallback is invoked on the main thread through this executor.
                        val executor = ContextCompat.getMainExecutor(activity)
                        val prompt = BiometricPrompt(activity, executor, ScanAuthCallback(activity, code))
                        // The prompt allows the same authenticators that canAuthenticate just
                        // checked, so it offers only ones already confirmed usable.
                        prompt.authenticate(
                            BiometricPrompt.PromptInfo.Builder()
                                .setTitle(activity.getString(R.string.qr_prompt_title))
                                .setSubtitle(browser)
                                .setAllowedAuthenticators(QrScanActivity.ALLOWED_AUTHENTICATORS)
                                .build()
                        )
                    }
                }
                is ApiFailure -> activity.updateStatus(if (result.code == 404) R.string.qr_expired else R.string.error_generic)
                else -> activity.updateStatus(R.string.error_network)
            }
            }
        }
    }
}
