/*
 * Animates a TextView counting up from 0 to target, applying easeOutCubic to the animator's
 * fraction on every frame.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

public final class CountUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView label;
    public final int target;

    public CountUpdateListener(TextView label, int target) {
        this.label = label;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // For example, with target 100 and an eased fraction of 0.875, value is 87.5. Math.round
        // turns that into 88. The NaN check runs first because Math.round would silently turn NaN
        // into 0.
        float value = MotionUtils.easeOutCubic(animation.getAnimatedFraction()) * target;
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Locale.ROOT keeps the digits ASCII whatever the device language is.
        String formatted = String.format(Locale.ROOT, "%d", Math.round(value));
        label.setText(formatted);
    }
}
