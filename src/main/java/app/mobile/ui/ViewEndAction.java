/*
 * Each instance runs one fixed action on the view captured at construction, chosen by kind. Kind 0
 * restores full alpha after hiding, so a view faded out before it was hidden shows fully opaque
 * when it is made visible again.
 */
package app.mobile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

// Small view actions, picked by kind:
//   0  hide     – setVisibility(GONE), then reset alpha to 1
//   1  remove   – removes the view from its parent if that is a ViewGroup
//   default     – shows the soft keyboard for the view (SHOW_IMPLICIT)
public final class ViewEndAction implements Runnable {
    public final int kind;
    public final View target;

    public ViewEndAction(View view, int kind) {
        this.kind = kind;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNull(view);
                view.setVisibility(View.GONE);
                // The alpha reset comes after GONE, so the change is not seen while hidden, and
                // the view is opaque the next time it is shown.
                view.setAlpha(1.0f);
                return;
            case 1:
                View view2 = this.target;
                ViewParent parent = view2.getParent();
                // A detached view, or one whose parent is not a ViewGroup, is left in place
                // without error.
                ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (parentGroup != null) {
                    parentGroup.removeView(view2);
                    return;
                }
                return;
            default:
                View anchor = this.target;
                androidx.core.content.ContextCompat.getSystemService(anchor.getContext(), InputMethodManager.class).showSoftInput(anchor, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}
