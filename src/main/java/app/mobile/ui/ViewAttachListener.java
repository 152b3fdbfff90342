/*
 * Bundles several attach and detach reactions into one listener, chosen by kind, with target
 * holding the object each reaction works on. Kinds 0 and 1 stop an animation when the view leaves
 * the window. Kind 2 adds a touch-exploration listener on attach and removes it on detach. Kinds 3
 * and 4 unhook a popup's global layout listener on detach. Any other kind fires once on attach: it
 * unregisters itself from the target view and passes that view to s1.z.c.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import app.lannoren.mobile.R;

import java.util.WeakHashMap;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    // Selects which of the combined attach-state behaviours this instance performs.
    public final int kind;
    /**
     * Its type depends on kind: TextView for 0, ValueAnimator for 1, k6.n_2 for 2, m.g_2 for 3,
     * m.d0_2 for 4 and View for any other value; a mismatch fails with ClassCastException at the
     * cast.
     */
    public final Object target;

    public ViewAttachListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreAttach(View view) {}

    private final void ignoreDetach(View view) {}

    private final void ignoreView(View view) {}

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 0:
                c9.h_2.e(view, "v");
                return;
            case 1:
                c9.h_2.e(view, "v");
                return;
            case 2:
                k6.n_2 layout = (k6.n_2) this.target;
                AccessibilityManager accessibilityManager = layout.b0;
                // Registration needs both the listener in c0 and the manager in b0, and happens
                // only while the layout reports itself attached; otherwise nothing is added.
                if (layout.c0 != null && accessibilityManager != null) {
                    WeakHashMap viewMap = s1.m0_2.a;
                    if (layout.isAttachedToWindow()) {
                        b0.b0_2 listener = layout.c0;
                        accessibilityManager.addTouchExplorationStateChangeListener(new t1.b_2(listener));
                        return;
                    }
                    return;
                }
                return;
            case 3:
            case 4:
                return;
            default:
                View targetView = (View) this.target;
                // Acts on the stored target, not on the view passed in. The listener removes
                // itself first, so this work runs on the first attach only.
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap viewMap2 = s1.m0_2.a;
                s1.z.c(targetView);
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                c9.h_2.e(view, "v");
                Object tag = view.getTag(R.id.motion_anim);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                // Only a running animator is cancelled. The text then jumps to the CharSequence
                // tagged under motion_final, so the view shows its end value instead of the frame
                // where the animation stopped.
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                    Object tag2 = view.getTag(R.id.motion_final);
                    CharSequence charSequence = tag2 instanceof CharSequence ? (CharSequence) tag2 : null;
                    if (charSequence != null) {
                        ((TextView) this.target).setText(charSequence);
                    }
                }
                return;
            case 1:
                c9.h_2.e(view, "v");
                ((ValueAnimator) this.target).cancel();
                return;
            case 2:
                k6.n_2 layout = (k6.n_2) this.target;
                b0.b0_2 listener = layout.c0;
                if (listener != null) {
                    AccessibilityManager accessibilityManager = layout.b0;
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(new t1.b_2(listener));
                        return;
                    }
                    return;
                }
                return;
            case 3:
                m.g_2 popup = (m.g_2) this.target;
                ViewTreeObserver viewTreeObserver = popup.c0;
                if (viewTreeObserver != null) {
                    // A ViewTreeObserver that is no longer alive throws when used, so a fresh one
                    // is taken from the view and stored back before the popup's N listener is
                    // removed through it.
                    if (!viewTreeObserver.isAlive()) {
                        popup.c0 = view.getViewTreeObserver();
                    }
                    popup.c0.removeGlobalOnLayoutListener(popup.N);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            case 4:
                m.d0_2 otherPopup = (m.d0_2) this.target;
                ViewTreeObserver viewTreeObserver2 = otherPopup.T;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        otherPopup.T = view.getViewTreeObserver();
                    }
                    otherPopup.T.removeGlobalOnLayoutListener(otherPopup.N);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            default:
                return;
        }
    }
}
