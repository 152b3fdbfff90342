/*
 * Replays the reveal cue after layout on every user state emission; revealWhileResumed runs that
 * collection inside z0_2.g with the view lifecycle.
 */
package app.mobile.ui

import android.view.View
import androidx.lifecycle.z0_2
import app.api.UserSession

suspend fun BaseFragment.revealOnUserChange(view: View) {
    UserSession.userStateFlow.collect {
        MotionUtil.animateViewRevealCueAfterLayout(this, view)
    }
}

suspend fun BaseFragment.revealWhileResumed(view: View) {
    z0_2.g(viewLifecycle()) {
        revealOnUserChange(view)
    }
}
