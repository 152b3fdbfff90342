/*
 * Animates a fixed pool of particles held in parallel arrays, with coordinates in pixels divided
 * by pixelsPerUnit. onSizeChanged sets the simulation area and scatters every particle across it. onDraw
 * then advances the simulation in fixed steps, recycles spent particles through resetParticle,
 * draws each one and reschedules itself. dispatchTouchEvent supplies the touch point that onDraw
 * uses to push particles away. The detach and visibility callbacks clear lastFrameTime so
 * that a pause never becomes one large time step.
 */
package app.lannoren.mobile.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;



import app.mobile.ui.LazyInitializer;
import app.mobile.ui.SmokeScrollListener;

// Smoke particles drifting up across the whole layout, pushed away from the
// touch point. Particles are drawn from shared pre-rendered bitmaps with
// drawBitmap. Frames are only advanced while the view is attached, shown,
// animators are enabled and part of it is visible on screen.
public final class HeroSmokeLayout extends LinearLayout {
    /**
     * Pool size: every per-particle array has this length and every loop walks all N slots, so
     * particles are recycled rather than created.
     */
    private static final int N = 30;
    // Created lazily and shared by all instances; each particle picks one of
    // them at random on reset. Its fade in and out is a sin(PI * age / lifetime)
    // envelope applied at draw time through the paint's alpha.
    public static final Lazy bitmaps = LazyKt.lazy(
            LazyInitializer.SMOKE_BITMAPS);

    public static final int[][] colors = {{214, 219, 224}, {214, 219, 224}, {200, 206, 212}, {160, 168, 176}, {160, 168, 176}, {251, 146, 60}};

    /**
     * Pixels per simulation unit, the display density doubled, so one unit spans two dp; it
     * converts touch points and view size in and scales the canvas back out in onDraw.
     */
    public final float pixelsPerUnit;
    /**
     * Simulation area in units; starts at 1 and onSizeChanged never lets it drop below 1.
     */
    public float areaWidth;
    public float areaHeight;
    /**
     * Slot i of every array describes particle i: sizes and positions in units, velocities in
     * units per step, rotations in radians, ages and lifetimes in steps.
     */
    public final float[] sizes = new float[N];
    public final float[] xs = new float[N];
    public final float[] ys = new float[N];
    public final float[] velocityXs = new float[N];
    public final float[] velocityYs = new float[N];
    public final float[] rotations = new float[N];
    public final float[] spinSpeeds = new float[N];
    public final float[] ages = new float[N];
    public final float[] lifetimes = new float[N];
    public final int[] bitmapIndices = new int[N];

    /**
     * -9999 marks no touch, placing the point far outside the area so the distance test in onDraw
     * normally fails.
     */
    public float touchX;
    public float touchY;
    /**
     * Bitmap filtering smooths the scaled and rotated bitmaps; the alpha is
     * overwritten for every particle before it is drawn.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect;
    public final RectF dstRect;
    public final Rect visibleRect;
    public final SmokeScrollListener scrollListener;
    public boolean attached;
    /**
     * 0 means there is no reference time, so the next animating frame only records the clock and
     * does not step.
     */
    public long lastFrameTime;
    /**
     * Pending simulation steps, one per 1 / 0.06 ≈ 16.7 ms of elapsed time; fractions carry over
     * between frames.
     */
    public float frameAccumulator;

    public HeroSmokeLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        pixelsPerUnit = getResources().getDisplayMetrics().density * 2.0f;
        areaWidth = 1.0f;
        areaHeight = 1.0f;

        touchX = -9999.0f;
        touchY = -9999.0f;
        // Each particle draws this whole 128 by 128 region of its bitmap into its own dstRect.
        srcRect = new Rect(0, 0, 128, 128);
        dstRect = new RectF();
        visibleRect = new Rect();
        scrollListener = new SmokeScrollListener(this);
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw run, and onDraw both
        // draws and drives the animation.
        setWillNotDraw(false);
    }

    /**
     * With spread true the particle lands at a random height with an age of up to 600 steps, so
     * the field starts full and out of phase; otherwise it starts just below the bottom edge at
     * age 0 and fades in. Example with areaHeight 200: size falls in 60..150, and a recycled
     * particle starts at y = 200 + 0.3 * size.
     */
    public final void resetParticle(final int i, final boolean spread) {
        final Random random = Random.Default;
        final float size = (random.nextFloat() * 0.45f + 0.3f) * areaHeight;
        sizes[i] = size;
        xs[i] = random.nextFloat() * areaWidth;
        ys[i] = spread ? (random.nextFloat() * areaHeight) : areaHeight + size * 0.3f;
        velocityXs[i] = (random.nextFloat() - 0.5f) * 0.2f;
        // Always negative, from -0.12 to -0.4 units per step, so every particle starts out rising.
        velocityYs[i] = -(random.nextFloat() * 0.28f + 0.12f);
        rotations[i] = random.nextFloat() * 6.28f;
        spinSpeeds[i] = (random.nextFloat() - 0.5f) * 0.004f;
        ages[i] = spread ? random.nextFloat() * 600.0f : 0.0f;
        lifetimes[i] = random.nextFloat() * 700.0f + 700.0f;
        // One of six bitmap slots; onDraw indexes the shared bitmap array with it directly.
        bitmapIndices[i] = Random.Default.nextInt(6);
    }

    // Remembers the touch point in units so that onDraw can push nearby particles
    // away; cleared on up and cancel. Runs before any child sees the event.
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Any other action leaves the point unchanged. The event is always passed on,
        // so children still receive it.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = motionEvent.getX() / pixelsPerUnit;
                touchY = motionEvent.getY() / pixelsPerUnit;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = -9999.0f;
                touchY = -9999.0f;
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        attached = false;
        lastFrameTime = 0L;
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int animating;
        // Animation needs all four conditions; getLocalVisibleRect returns false when no part of
        // the view is on screen.
        if (attached && isShown() && ValueAnimator.areAnimatorsEnabled() && getLocalVisibleRect(visibleRect)) {
            animating = 1;
        } else {
            animating = 0;
        }
        if (animating != 0) {
            final long uptimeMillis = SystemClock.uptimeMillis();
            // The first frame after a pause only records the clock, so time spent paused is never
            // simulated.
            if (lastFrameTime == 0L) {
                lastFrameTime = uptimeMillis;
            } else {
                // Fixed simulation steps, at most three per frame.
                frameAccumulator += Math.min(uptimeMillis - lastFrameTime, 50L) * 0.06f;
                // 50 ms adds exactly 3 steps. Example: 33 ms adds 1.98; with 0.4 left over the
                // loop runs twice and keeps 0.38.
                if (frameAccumulator > 3.0f) {
                    frameAccumulator = 3.0f;
                }
                lastFrameTime = uptimeMillis;
                while (frameAccumulator >= 1.0f) {
                    // The push radius is 35% of the area height.
                    final float radius = areaHeight * 0.35f;
                    for (int i = 0; i < N; ++i) {
                        final float dx = xs[i] - touchX;
                        final float dy = ys[i] - touchY;
                        final float distSq = dx * dx + dy * dy;
                        // The distSq > 1 guard keeps dist from being zero, so the division below
                        // is defined. The push falls linearly from 0.06 near the touch to 0 at the
                        // radius and points away from the touch.
                        if (distSq < radius * radius && distSq > 1.0f) {
                            final float dist = (float) Math.sqrt(distSq);
                            final float push = (1.0f - dist / radius) * 0.06f;
                            velocityXs[i] += dx / dist * push;
                            velocityYs[i] += dy / dist * push;
                        }
                        // 1% damping lets pushed particles slow down again, and the -0.002 keeps
                        // them rising: vertical speed settles at -0.2, where v = 0.99 v - 0.002.
                        velocityXs[i] *= 0.99f;
                        velocityYs[i] = velocityYs[i] * 0.99f - 0.002f;
                        xs[i] += velocityXs[i];
                        ys[i] += velocityYs[i];
                        rotations[i] += spinSpeeds[i];
                        ages[i] += 1.0f;
                        // Recycled once it outlives its lifetime or rises more than its own size
                        // above the top edge.
                        if (ages[i] > lifetimes[i] || ys[i] < -sizes[i]) {
                            resetParticle(i, false);
                        }
                    }
                    --frameAccumulator;
                }
            }
        } else {
            // While paused the reference time is dropped and the frozen particles are still drawn
            // below.
            lastFrameTime = 0L;
        }
        Bitmap[] bitmapArray = (Bitmap[]) bitmaps.getValue();
        canvas.save();
        // After this scale, drawing uses simulation units, matching the stored positions and
        // sizes.
        canvas.scale(pixelsPerUnit, pixelsPerUnit);
        for (int i = 0; i < N; ++i) {
            // The envelope peaks at 0.6 * 255 = 153. Example: age 350 of lifetime 700 gives 153
            // and age 0 gives 0, and any negative value clamps to 0.
            final int particleAlpha = RangesKt.coerceIn((int) ((float) Math.sin(ages[i] * 3.1415927f / lifetimes[i]) * 0.6f * 255.0f), 0, 255);
            paint.setAlpha(particleAlpha);
            // Fully transparent particles are skipped, saving the bitmap draw.
            if (particleAlpha != 0) {
                final float half = sizes[i] / 2.0f;
                final float negHalf = -half;
                dstRect.set(negHalf, negHalf, half, half);
                canvas.save();
                canvas.translate(xs[i], ys[i]);
                // Rotations are in radians; 57.295776 converts them to the degrees Canvas.rotate
                // takes, and the translate above makes the rotation turn about the particle
                // centre.
                canvas.rotate(rotations[i] * 57.295776f);
                canvas.drawBitmap(bitmapArray[bitmapIndices[i]], srcRect, dstRect, paint);
                canvas.restore();
            }
        }
        canvas.restore();
        // The next frame is requested only while animating; after a pause onVisibilityAggregated
        // restarts the loop with invalidate.
        if (animating != 0) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Clamping to 1 keeps resetParticle's random ranges positive; every particle is then
        // rescattered with spread true, dropping the previous state.
        float newWidth = w / pixelsPerUnit;
        areaWidth = newWidth < 1.0f ? 1.0f : newWidth;
        float newHeight = h / pixelsPerUnit;
        areaHeight = newHeight < 1.0f ? 1.0f : newHeight;
        for (int k = 0; k < N; ++k) {
            resetParticle(k, true);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Claiming every stream means move and up events keep reaching this layout after a down,
        // even when no child handles it, so the touch point stays current.
        return true;
    }

    @Override
    public final void onVisibilityAggregated(final boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Clearing the reference time avoids one large step after being hidden, and invalidate
        // restarts the draw loop that stopped rescheduling.
        lastFrameTime = 0L;
        if (isVisible) {
            invalidate();
        }
    }
}
