/*
 * Sends the user back to login whenever DeviceTokens.refusedTokens emits: it logs out, clears the
 * session, starts LoginActivity as a fresh task and finishes this activity.
 * loginRedirectWhenStarted runs that collection inside repeatOnLifecycle with the activity.
 */
package app.mobile.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.DeviceTokens
import app.api.LogoutManager
import app.api.UserSession
import app.lannoren.mobile.ui.LoginActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched as a block: `(activity, null, kind)`, the null standing for the continuation. Kind 0
 * waits for the token lock, 1 does so while the activity is started, any other kind logs out now.
 */
class LoginRedirectCoroutine(
    private val activity: BaseTabActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> loginRedirectOnTokenLock(activity)
            1 -> loginRedirectWhenStarted(activity)
            else -> loginRedirectLogout(activity)
        }
    }
}

suspend fun loginRedirectOnTokenLock(activity: BaseTabActivity) {
    DeviceTokens.refusedTokens.collect {
        loginRedirectLogout(activity)
    }
}

suspend fun loginRedirectWhenStarted(activity: BaseTabActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loginRedirectOnTokenLock(activity)
    }
}

private suspend fun loginRedirectLogout(activity: BaseTabActivity) {
    LogoutManager.logout(activity, false)
    UserSession.clear()
    activity.startActivity(
        Intent(activity, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    )
    activity.finish()
}
