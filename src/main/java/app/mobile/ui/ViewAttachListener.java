/*
 * Bundles several attach and detach reactions into one listener, chosen by kind, with target
 * holding the object each reaction works on. Kinds 0 and 1 stop an animation when the view leaves
 * the window. Kinds 2 to 4 do nothing. Any other kind fires once on attach: it unregisters itself
 * from the target view and requests insets for that view.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import app.lannoren.mobile.R;


public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    // Selects which of the combined attach-state behaviours this instance performs.
    public final int kind;
    /**
     * Its type depends on kind: TextView for 0, ValueAnimator for 1, Object for 2, Object for 3,
     * Object for 4 and View for any other value; a mismatch fails with ClassCastException at the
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
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
                return;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
                return;
            // Kind 2 was Material's EndCompoundLayout touch-exploration hook (package-private
            // library code that no app code builds): it does nothing here.
            case 2:
            case 3:
            case 4:
                return;
            default:
                View targetView = (View) this.target;
                // Acts on the stored target, not on the view passed in. The listener removes
                // itself first, so this work runs on the first attach only.
                targetView.removeOnAttachStateChangeListener(this);
                androidx.core.view.ViewCompat.requestApplyInsets(targetView);
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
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
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
                ((ValueAnimator) this.target).cancel();
                return;
            // Kinds 2, 3 and 4 were Material's and appcompat's own detach hooks (package-private
            // library code that no app code builds): they do nothing here.
            default:
                return;
        }
    }
}
