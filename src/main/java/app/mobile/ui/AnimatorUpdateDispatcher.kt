/*
 * Routes every animator frame to one of several behaviours chosen by the integer kind, casting
 * target to the type that kind expects. Kinds 0 to 3 update custom views and redraw them, kinds 4
 * and 5 copy the animated value into alpha fields, and any other kind invalidates a parent view. A
 * kind paired with the wrong target fails with a ClassCastException on the first frame.
 */
package app.mobile.ui

import android.animation.ValueAnimator
import android.view.View
import app.lannoren.mobile.ui.LogoOrbitView
import app.lannoren.mobile.ui.PillBar
import app.lannoren.mobile.ui.WaveRings

class AnimatorUpdateDispatcher(
    private val kind: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> { // redraw only while visible on screen
                val ringView = target as LogoOrbitView
                // getLocalVisibleRect fills ringView.bounds and returns false when the view is
                // fully clipped, so off-screen frames skip the redraw.
                if (ringView.getLocalVisibleRect(ringView.bounds)) ringView.invalidate()
            }

            1 -> { // staged draw-in, scale and fade
                val markView = target as CheckmarkView
                val fraction = animator.animatedFraction
                // Each normalize call takes the fraction with a window: draw-in uses 0 to 0.12,
                // scale uses 0.12 to 0.67, and settled is one minus the 0.78 to 1.0 window.
                val drawIn = MotionUtils.normalize(fraction, 0.00f, 0.12f)
                val scaleIn = MotionUtils.normalize(fraction, 0.12f, 0.67f)
                val settled = (1.0f - MotionUtils.normalize(fraction, 0.78f, 1.0f))
                markView.scale = MotionUtils.easeOutCubic(scaleIn)
                markView.progress = MotionUtils.easeOutCubic(drawIn)
                // Alpha multiplies the fade-out term by the 0 to 0.06 window, so a short fade-in
                // and the closing fade-out share one value.
                markView.alpha = settled * MotionUtils.normalize(fraction, 0.00f, 0.06f)
                markView.invalidate()
            }

            2 -> { // pill indicator position
                val barView = target as PillBar
                // animatedValue is cast to Float, so this animator must produce float values.
                barView.indicatorProgress = animator.animatedValue as Float
                barView.invalidate()
            }

            3 -> { // wave ring phase
                val wavesView = target as WaveRings
                // Phase follows the animated fraction rather than the value, so it always runs 0
                // to 1.
                wavesView.phase = animator.animatedFraction
                wavesView.invalidate()
            }

            else -> Unit
        }
    }
}
