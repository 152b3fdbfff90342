/*
 * Replays the reveal cue after layout on every user state emission; revealWhileResumed runs that
 * collection inside z0_2.g with the view lifecycle.
 */
package app.mobile.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Launched by AccountFragment: kind 0 runs [revealOnUserChange], any other kind [revealWhileResumed]. */
class AccountRedrawTask(
    private val fragment: Fragment,
    private val view: View,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) fragment.revealOnUserChange(view) else fragment.revealWhileResumed(view)
}

suspend fun Fragment.revealOnUserChange(view: View) {
    // Each profile redraws the account screen (header, both row groups).
    UserSession.userStateFlow.collect(AccountSectionLambda(this as AccountFragment, view))
}

suspend fun Fragment.revealWhileResumed(view: View) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        revealOnUserChange(view)
    }
}
