/*
 * Applies one frame of a value animation to a view, with kind choosing the effect. The effects are
 * a damped swing about the top centre, a scale that overshoots and settles, and a growing
 * fade-out. Each case reads only the animator's animated fraction, so duration and repeats are set
 * wherever the animator is built.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

public final class AnimationFrameHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;

    public AnimationFrameHandler(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(valueAnimator, "it");
                float animatedFraction = valueAnimator.getAnimatedFraction();
                View target = this.view;
                target.setPivotX(target.getWidth() / 2.0f);
                float rotation = 0.0f;
                target.setPivotY(0.0f);
                // Damped swing during the first part of the animation
                if (animatedFraction < 0.24f) {
                    // The first 24% of the run is stretched to 0..1 and passed through RangesKt.coerceIn
                    // with bounds 0 and 1. The angle is 14 degrees times a sine of 2.5 full
                    // cycles, scaled down linearly to zero. For example, fraction 0.06 gives
                    // progress 0.25, and sin(1.25π) ≈ −0.707 times 0.75 times 14 is about −7.4
                    // degrees.
                    float progress = kotlin.ranges.RangesKt.coerceIn(animatedFraction / 0.24f, 0.0f, 1.0f);
                    rotation = (14.0f * ((float) (Math.sin(2.5f * 6.283185307179586d * progress) * (1.0f - progress))));
                }
                // Past 24% the rotation stays 0, so the view ends upright.
                target.setRotation(rotation);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(valueAnimator, "it");
                float animatedFraction2 = valueAnimator.getAnimatedFraction();
                // Up to 60% the scale is 1.15 times easeOutCubic of the stretched fraction. After
                // that it is 1.15 minus 0.15 times MotionUtils.normalize over 0.6 to 1.0. If
                // normalize gives 0.5 at fraction 0.8, the scale is 1.075.
                float scale = animatedFraction2 < 0.6f ? MotionUtils.easeOutCubic(animatedFraction2 / 0.6f) * 1.15f : 1.15f - (MotionUtils.normalize(animatedFraction2, 0.6f, 1.0f) * 0.15f);
                View target2 = this.view;
                target2.setScaleX(scale);
                target2.setScaleY(scale);
                return;
            default:
                Intrinsics.checkNotNullParameter(valueAnimator, "it");
                PathInterpolator interpolator = (PathInterpolator) MotionUtils.interpolator.getValue();
                // The effect finishes at 70% of the run: the fraction is divided by 0.7 and capped
                // at 1, so from 0.7 on the view holds its final state.
                float fraction = valueAnimator.getAnimatedFraction() / 0.7f;
                float eased = interpolator.getInterpolation(fraction > 1.0f ? 1.0f : fraction);
                View target3 = this.view;
                // Scale goes from 1 to 3.5 and alpha from 0.9 to 0 as the eased value goes from 0
                // to 1; at eased 0.4 that is scale 2.0 and alpha 0.54.
                target3.setScaleX((2.5f * eased) + 1.0f);
                // Y copies X after X is set, keeping the scale uniform.
                target3.setScaleY(target3.getScaleX());
                target3.setAlpha((1.0f - eased) * 0.9f);
                return;
        }
    }
}
