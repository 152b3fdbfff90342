/*
 * Runs one piece of MainActivity's startup or session work as a suspending call, chosen by an
 * integer variant. Variants 0–2 feed session flows into MainStateCollector, and the other variants
 * perform one-shot session actions.
 */
package app.mobile.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.LogoutManager
import app.api.ReminderSync
import app.api.UserSession
import app.lannoren.mobile.ui.LoginActivity
import app.lannoren.mobile.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine work launched by [MainActivity]; [variant] selects which piece runs.
 */
class StartupFlow(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * collect suspends for as long as the flow keeps emitting, so variants 0–2 hold their
     * coroutine until it is cancelled or the flow completes; unknown variants act like 5.
     */
    suspend fun run() {
        when (variant) {
            0 -> UserSession.userStateFlow.collect(MainStateCollector(activity, 0))
            1 -> UserSession.userStateFlow.collect(MainStateCollector(activity, 1))
            2 -> UserSession.refreshEventsFlow.collect(MainStateCollector(activity, 2))
            3 -> activity.repeatOnLifecycle(Lifecycle.State.STARTED, SuspendWork(activity, null, 5) as suspend CoroutineScope.() -> Unit)
            4 -> {
                // Order matters: the session is logged out and cleared before the login screen
                // starts, and finishing MainActivity removes it from the back stack.
                LogoutManager.logout(activity.applicationContext, false)
                UserSession.clear()
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            5 -> UserSession.refreshUser(activity)
            6 -> ReminderSync.checkForUpdate(activity, true)
            else -> UserSession.refreshUser(activity)
        }
    }
}
