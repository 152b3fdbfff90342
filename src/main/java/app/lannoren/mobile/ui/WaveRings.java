/*
 * Draws three expanding, fading rings around the view's center while a repeating ValueAnimator
 * exists. updateAnimation starts or stops that animator. It is called from setActive and from
 * every attach and visibility callback, and a detach stops it itself, so the loop runs only
 * while the view can be seen. onDraw reads phase and draws nothing when the animator is null.
 */
package app.lannoren.mobile.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.lannoren.mobile.R;

import app.mobile.ui.AnimatorUpdateDispatcher;
import app.mobile.ui.MotionUtils;

/** A quiet drop of green ripples: three rings slide out from the center, loop by loop. */
public final class WaveRings extends View {
    /**
     * Pixels per dp, used to scale the stroke width and the ring radii.
     */
    public final float density = getResources().getDisplayMetrics().density;

    /**
     * Not assigned anywhere in this class; onDraw adds each ring's offset to it.
     */
    public float phase;
    public final Paint ringPaint;
    public boolean active;

    public ValueAnimator animator;

    public WaveRings(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(context.getColor(R.color.iconGreen));
        this.ringPaint = paint;
    }

  public final boolean getActive() {
      return active;
  }

    /** Ripples run only while active. */
    public final void setActive(boolean active) {
        this.active = active;
        updateAnimation();
    }

    /** Run the loop only while active, shown, and the system keeps animations on. */
    public final void updateAnimation() {
        boolean shouldRun = active
                && isAttachedToWindow()
                && isShown()
                && getWindowVisibility() == View.VISIBLE
                && ValueAnimator.areAnimatorsEnabled();
        // null means the loop is off and will have to be started
        ValueAnimator currentAnimator = animator;
        boolean animatorAlreadyRunning = currentAnimator != null;
        if (shouldRun) {
           // An existing animator is kept, so repeated calls do not restart the cycle.
           if (animatorAlreadyRunning) return;
            ValueAnimator newRippleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            newRippleAnimator.setDuration(2400);
            newRippleAnimator.setInterpolator(new LinearInterpolator());
            // With an INFINITE repeat count the 2400 ms linear cycle loops
            // until it is cancelled.
            newRippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            newRippleAnimator.addUpdateListener(new AnimatorUpdateDispatcher(3, this));
            newRippleAnimator.start();
            animator = newRippleAnimator;
        } else {
            if (animator != null) {
                animator.cancel();
            }
            this.animator = null;
            // Redrawing after the animator is cleared makes onDraw paint no rings, which wipes the
            // last frame.
            invalidate();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view still counts as attached and shown during this callback, so the loop is stopped
        // here; the next attach starts it again through updateAnimation.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateAnimation();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Rings are drawn only while the loop runs.
        if (animator != null) {
            float centerX = getWidth() / 2.0f;
            float centerY = getHeight() / 2.0f;
            float inner = 22.0f * this.density;
            float outer = 36.0f * this.density;
            for (int i = 0; i < 3; i++) {
                // Rings sit a third of a cycle apart; with phase 0.8, ring 1 gives 1.133, which
                // wraps to 0.133, and ring 2 gives 1.467, which wraps to 0.467.
                float offset = (i / 3.0f) + this.phase;
                float fraction = offset % 1.0f;
                // Fade out as the ring grows.
                // Alpha falls linearly from 127 at fraction 0 to 0 at fraction 1, so a ring is at
                // most about half opaque; at 0.133 it is 110.
                this.ringPaint.setAlpha((int) ((1.0f - fraction) * 127.5f));
                // Eased radius between the inner and outer bounds.
                float radius = inner + (MotionUtils.easeOutCubic(fraction) * (outer - inner));
                // The radius spans 22 dp to 36 dp, and the 14 dp spread is scaled by the eased
                // fraction.
                canvas.drawCircle(centerX, centerY, radius, this.ringPaint);
            }
        }
    }
}
