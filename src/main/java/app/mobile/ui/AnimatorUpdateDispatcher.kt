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

    /** Constructor for [kind] 6; the view is not used. */
    constructor(holder: a8.c_2, view: View) : this(kind = 6, target = holder)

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
                val drawIn = MotionUtil.normalize(fraction, 0.00f, 0.12f)
                val scaleIn = MotionUtil.normalize(fraction, 0.12f, 0.67f)
                val settled = (1.0f - MotionUtil.normalize(fraction, 0.78f, 1.0f))
                markView.scale = MotionUtil.easeOutCubic(scaleIn)
                markView.progress = MotionUtil.easeOutCubic(drawIn)
                // Alpha multiplies the fade-out term by the 0 to 0.06 window, so a short fade-in
                // and the closing fade-out share one value.
                markView.alpha = settled * MotionUtil.normalize(fraction, 0.00f, 0.06f)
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

            4 -> {
                val holder = target as k6.j
                holder.d.alpha = animator.animatedValue as Float
            }

            5 -> {
                val holder = target as r5.c_2
                val value = animator.animatedValue as Float
                // Scales the 0 to 1 value to a 0 to 255 paint alpha; 0.5 gives 127 because toInt
                // truncates 127.5.
                holder.j.alpha = (value * 255.0f).toInt()
                holder.x = value
            }

            else -> {
                // Covers kind 6 and every other unlisted value.
                val holder = target as a8.c_2
                val dot = (holder.G as h.k0_2).h
                (dot.parent as View).invalidate()
            }
        }
    }
}
