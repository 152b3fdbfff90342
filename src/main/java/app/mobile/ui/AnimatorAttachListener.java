/*
 * When kind is 0, ties the ValueAnimator tagged under motion_anim to window attachment: it starts
 * on attach and is cancelled on detach, so a view that is out of the window does not keep
 * animating. Any other kind fires once on attach, unregisters itself and calls requestApplyInsets on the
 * view.
 */
package app.mobile.ui;

import java.util.WeakHashMap;
import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.view.View;

import app.lannoren.mobile.R;


public final class AnimatorAttachListener implements View.OnAttachStateChangeListener {
    // Selects which of the combined attach-state behaviours this instance performs.
    public final int kind;

    public AnimatorAttachListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                Object tag = view.getTag(R.id.motion_anim);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator != null) {
                    // Nothing starts when the system has animators disabled or the animator is
                    // already started, so a reattach does not restart a running animation.
                    if (!ValueAnimator.areAnimatorsEnabled() || valueAnimator.isStarted()) {
                        return;
                    }
                    valueAnimator.start();
                    return;
                }
                return;
            default:
                // Removal comes first, so later attaches of this view skip the requestApplyInsets call.
                view.removeOnAttachStateChangeListener(this);
                view.requestApplyInsets();
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                Object tag = view.getTag(R.id.motion_anim);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
