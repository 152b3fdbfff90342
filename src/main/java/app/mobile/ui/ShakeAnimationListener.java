/*
 * Shakes an image sideways on each animation frame. The offset is a sine wave that completes three
 * cycles over the run and shrinks linearly to zero.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ShakeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView view;
    /**
     * Peak horizontal offset in pixels. Its sign sets the direction of the first swing.
     */
    public final float amplitude;

    public ShakeAnimationListener(ImageView view, float amplitude) {
        this.view = view;
        this.amplitude = amplitude;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(animation, "it");
        // Clamped to 0..1 so that overshooting interpolators cannot push the damping factor below
        // zero.
        float fraction = RangesKt.coerceIn(animation.getAnimatedFraction(), 0.0f, 1.0f);
        // Offset = amplitude · sin(2π·3·f) · (1 − f). With amplitude 10 at f = 1/12 this gives
        // sin(π/2) · 11/12 ≈ 9.17. At f = 0.5 it gives sin(3π) = 0, and at f = 1 it is exactly 0,
        // so the view settles back in place.
        float offset = this.amplitude * ((float) (Math.sin(6.283185307179586d * 3 * fraction) * (1.0f - fraction)));
        this.view.setTranslationX(offset);
    }
}
