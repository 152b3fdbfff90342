/*
 * Redraws the account screen on every user state emission; redrawWhileStarted runs that
 * collection while the view lifecycle is started.
 */
package app.mobile.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Launched by AccountFragment: kind 0 runs [redrawOnProfileChange], any other kind [redrawWhileStarted]. */
class AccountRedrawTask(
    private val fragment: Fragment,
    private val view: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) fragment.redrawOnProfileChange(view) else fragment.redrawWhileStarted(view)
}

suspend fun Fragment.redrawOnProfileChange(view: View) {
    // Each profile redraws the account screen (header, both row groups).
    UserSession.userStateFlow.collect(AccountSectionLambda(this as AccountFragment, view))
}

suspend fun Fragment.redrawWhileStarted(view: View) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        redrawOnProfileChange(view)
    }
}
