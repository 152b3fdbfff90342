/*
 * Sends the user back to login whenever DeviceTokens.tokenLock emits: it logs out, clears the
 * session, starts LoginActivity as a fresh task and finishes this activity.
 * loginRedirectWhenStarted runs that collection inside z0_2.g with the activity.
 */
package app.mobile.ui

import android.content.Intent
import androidx.lifecycle.z0_2
import app.api.DeviceTokens
import app.api.LogoutManager
import app.api.UserSession
import app.lannoren.mobile.ui.LoginActivity

suspend fun loginRedirectOnTokenLock(activity: BaseActivity) {
    DeviceTokens.tokenLock.collect {
        loginRedirectLogout(activity)
    }
}

suspend fun loginRedirectWhenStarted(activity: BaseActivity) {
    z0_2.g(activity) {
        loginRedirectOnTokenLock(activity)
    }
}

private suspend fun loginRedirectLogout(activity: BaseActivity) {
    LogoutManager.logout(activity, false)
    UserSession.clear()
    activity.startActivity(
        Intent(activity, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    )
    activity.finish()
}
