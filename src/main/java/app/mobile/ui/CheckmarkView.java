/*
 * Draws a filled green circle and traces a check mark stroke inside it, both sized from a fixed
 * 96dp square. progress sets how much of the check is drawn and scale sets how large the circle
 * is. The view starts fully transparent and ignores clicks and focus, so it only shows what other
 * code animates.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import app.lannoren.mobile.R;
import kotlin.jvm.internal.Intrinsics;

public final class CheckmarkView extends View {
    /**
     * Scratch path rebuilt on every draw to hold the visible part of the check.
     */
    public final Path checkPath;
    /**
     * Measures the full three-point check once, so each frame only copies out a prefix of it.
     */
    public final PathMeasure checkMeasure;
    public final Paint circlePaint;
    public final Paint checkPaint;
    /**
     * Fraction of the check length drawn, from 0 for none to 1 for the whole stroke. At its
     * initial 0 no check is visible.
     */
    public float progress;
    /**
     * Circle growth, where 0 gives 70% of the half-size radius and 1 gives the full radius.
     */
    public float scale;
    /**
     * Side of the square the drawing uses, for example 192 px at density 2. onDraw works from this
     * value, not from the view's measured size.
     */
    public final int sizePx;
    /**
     * Cleared on detach. Other code must assign it for the detach cleanup to have anything to
     * stop.
     */
    public ValueAnimator animator;

    public CheckmarkView(Activity activity) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        this.sizePx = (int) (96 * density);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(activity.getColor(R.color.iconGreen));
        this.circlePaint = paint;

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeWidth(5 * density);
        paint2.setColor(activity.getColor(R.color.onPrimary));
        this.checkPaint = paint2;

        // Corner points are fractions of sizePx: (0.30, 0.52) to (0.44, 0.66) to (0.71, 0.37),
        // forming the short and then the long arm of the check.
        Path path = new Path();
        float side = sizePx;
        path.moveTo(0.3f * side, 0.52f * side);
        path.lineTo(0.44f * side, 0.66f * side);
        path.lineTo(0.71f * side, 0.37f * side);
        this.checkPath = new Path();
        this.checkMeasure = new PathMeasure(path, false);

        setClickable(false);
        setFocusable(false);
        setTranslationZ(12 * density);
        // Starts invisible, so the view shows nothing until its alpha is raised.
        setAlpha(0.0f);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Listeners are removed before cancel, because ValueAnimator.cancel notifies cancel and
        // end listeners, which would otherwise run against a detached view.
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.removeAllListeners();
        }
        ValueAnimator animator2 = this.animator;
        if (animator2 != null) {
            animator2.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float half = sizePx / 2.0f;
        // Radius = (0.7 + 0.3·scale) · half. With sizePx 192 this is 67.2 px at scale 0 and 96 px
        // at scale 1.
        float radius = ((this.scale * 0.3f) + 0.7f) * half;
        Paint circlePaint = this.circlePaint;
        canvas.drawCircle(half, half, radius, circlePaint);
        Path path = this.checkPath;
        // Reset is needed because getSegment appends to the path, so old segments would pile up
        // across frames.
        path.reset();
        PathMeasure measure = this.checkMeasure;
        // Copies the first progress · length of the check. At progress 0.5 roughly the short arm
        // and part of the long arm are stroked.
        measure.getSegment(0.0f, measure.getLength() * this.progress, path, true);
        canvas.drawPath(path, this.checkPaint);
    }
}
