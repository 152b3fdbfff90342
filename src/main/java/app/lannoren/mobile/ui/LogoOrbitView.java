/*
 * Draws an animated logo badge around the view's centre. The constructor prepares paints, colours
 * and a one-second, endlessly repeating animator whose only job is to call invalidate each frame.
 * The motion is driven by SystemClock time measured from animationStartTime and rampStartTime, not
 * by the animator's value. updateAnimation starts or cancels the animator on attach and visibility
 * changes. onSizeChanged must run before drawing can happen, because it derives diameter and
 * the glow shaders. The paints are shared across draw steps, so each step resets stroke width,
 * colour and path effect before it uses them.
 */
package app.lannoren.mobile.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.core.content.ContextCompat;

import app.lannoren.mobile.R;

import kotlin.ranges.RangesKt;

/* Renders the logo with two tilted orbits, a rotating dashed ring and a pulsing glow. */
public final class LogoOrbitView extends View {
    public final float displayDensity = getResources().getDisplayMetrics().density;
    public final Drawable logoDrawable;
    public final int lightColor;
    public final int accentColor;
    /**
     * Dash on and off lengths are given in dp: 4 on and 3 off here, and 7 on and 5 off for the
     * dense variant used when emphasized.
     */
    public final DashPathEffect dashEffect = new DashPathEffect(new float[]{4f * displayDensity, 3f * displayDensity}, 0f);
    public final DashPathEffect denseDashEffect = new DashPathEffect(new float[]{7f * displayDensity, displayDensity * 5f}, 0f);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect bounds = new Rect();
    /**
     * A cubic ease-out curve used only for the one-second entrance ramp.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.2f, 0.8f, 0.2f, 1f);
    /**
     * The animated value is never read; it only schedules redraws.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public final boolean emphasized;
    public RadialGradient lightGlow;
    public RadialGradient accentGlow;
    public RadialGradient accentOrbitGlow;
    public RadialGradient lightOrbitGlow;
    /**
     * Zero and -1 mean unset. Both are set once in updateAnimation and never reset, so a restart
     * keeps the orbit phase and does not replay the entrance.
     */
    public long animationStartTime;
    public long rampStartTime = -1;
    public float diameter;

    public LogoOrbitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
        // Mutating gives this view its own drawable state, so the later setAlpha and setBounds
        // calls do not change other users of the logo.
        logoDrawable = drawable.mutate();
        lightColor = ContextCompat.getColor(context, R.color.logoLight);
        accentColor = ContextCompat.getColor(context, R.color.logoAccent);
        strokePaint.setStyle(Paint.Style.STROKE);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> invalidate());
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LogoOrbitView);
        emphasized = attributes.getBoolean(R.styleable.LogoOrbitView_emphasized, false);
        attributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateAnimation();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Holds the smaller side length, so it acts as a diameter; every radius below is at most
        // 0.5 of it and fits. A 200x300 view gives 200, and the outer glow circle has radius 100.
        diameter = Math.min(width, height);
        float coreRadius = diameter * 0.23f;
        lightGlow = createGlow(coreRadius, diameter * 0.18f, 0.28f, lightColor);
        accentGlow = createGlow(coreRadius, diameter * 0.26f, 0.50f, accentColor);
        accentOrbitGlow = createDotGradient(accentColor);
        lightOrbitGlow = createDotGradient(lightColor);
        // Fits the logo, keeping its aspect ratio, into 70% of the core circle's diameter. With
        // diameter 200, the core is 46 and logoSize is 64.4; a 128x64 drawable scales by 0.503
        // to 64.4x32.2. The bounds are centred on the origin because onDraw translates to the view
        // centre.
        float logoSize = coreRadius * 2f * 0.70f;
        float scale = Math.min(logoSize / logoDrawable.getIntrinsicWidth(), logoSize / logoDrawable.getIntrinsicHeight());
        float drawnWidth = logoDrawable.getIntrinsicWidth() * scale;
        float drawnHeight = logoDrawable.getIntrinsicHeight() * scale;
        logoDrawable.setBounds(Math.round(-drawnWidth / 2f), Math.round(-drawnHeight / 2f),
                Math.round(drawnWidth / 2f), Math.round(drawnHeight / 2f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Skips drawing until onSizeChanged has run, since the shaders are still null before that.
        if (diameter <= 0f) return;
        boolean running = animator.isStarted();
        long now = SystemClock.uptimeMillis();
        // Use a fixed frame while the animator is not running.
        long ambientTime = running ? now - animationStartTime : 1200L;
        // Entrance goes from 0 to 1 over the first second after rampStartTime, shaped by the
        // ease-out curve; a static view draws fully entered.
        float entrance = running
                ? interpolator.getInterpolation(RangesKt.coerceIn((now - rampStartTime) / 1000f, 0f, 1f))
                : 1f;
        // Builds a 5-second triangle wave. ambientTime 1250 gives 0.25, which doubles to 0.5; 3750
        // gives 1.5, which folds back to 0.5.
        float pulse = ambientTime % 5000L / 5000f;
        pulse *= 2f;
        if (pulse >= 1f) {
            pulse = 2f - pulse;
        }
        // Smoothstep easing of the triangle wave.
        pulse = (3f - pulse * 2f) * (pulse * pulse);

        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        gradientPaint.setShader(lightGlow);
        // The light and accent glows cross-fade: their alphas always add up to about 255.
        gradientPaint.setAlpha((int) ((1f - pulse) * 255f));
        canvas.drawCircle(0f, 0f, diameter * 0.5f, gradientPaint);
        gradientPaint.setShader(accentGlow);
        gradientPaint.setAlpha((int) (pulse * 255f));
        canvas.drawCircle(0f, 0f, diameter * 0.5f, gradientPaint);

        strokePaint.setPathEffect(null);
        strokePaint.setStrokeWidth(displayDensity);
        strokePaint.setColor(withAlpha(lightColor, 0.14f));
        canvas.drawCircle(0f, 0f, diameter * 0.44f, strokePaint);
        strokePaint.setStrokeWidth(displayDensity * (emphasized ? 1.8f : 1f));
        strokePaint.setColor(withAlpha(accentColor, emphasized ? 0.6f : 0.45f));
        strokePaint.setPathEffect(emphasized ? denseDashEffect : dashEffect);
        canvas.save();
        // Turns the dashed ring one full turn every 50 seconds, counter-clockwise on screen.
        canvas.rotate((ambientTime % 50000L) * -360f / 50000f);
        canvas.drawCircle(0f, 0f, diameter * 0.30f, strokePaint);
        canvas.restore();
        strokePaint.setPathEffect(null);

        canvas.save();
        // With entrance 0 the logo is at half size, and with entrance 1 it is at full size; a full
        // pulse adds up to 3%, giving 1.03.
        float logoScale = (1f + pulse * 0.03f) * (0.5f + entrance * 0.5f);
        canvas.scale(logoScale, logoScale);
        // The logo starts turned -12 degrees and settles to upright as the entrance completes.
        canvas.rotate((1f - entrance) * -12f);
        logoPaint.setColor(lightColor);
        logoPaint.setAlpha((int) (255f * entrance));
        canvas.drawCircle(0f, 0f, diameter * 0.23f, logoPaint);
        strokePaint.setStrokeWidth(displayDensity);
        strokePaint.setColor(withAlpha(lightColor, 0.14f * entrance));
        canvas.drawCircle(0f, 0f, diameter * 0.23f, strokePaint);
        logoDrawable.setAlpha((int) (255f * entrance));
        logoDrawable.draw(canvas);
        canvas.restore();

        // The two orbits are tilted in mirror image and run in opposite directions, with periods
        // of 14 and 21 seconds. Each dot takes the colour that its orbit's stroke does not use.
        drawOrbit(canvas, 32f, ((float) (Math.PI * 2f) * (ambientTime % 14_000L)) / 14_000f,
                withAlpha(lightColor, emphasized ? 0.58f : 0.26f), accentOrbitGlow, accentColor);
        drawOrbit(canvas, -32f, ((float) (-Math.PI * 2f) * (ambientTime % 21_000L)) / 21_000f,
                withAlpha(accentColor, emphasized ? 0.6f : 0.45f), lightOrbitGlow, lightColor);
        canvas.restore();
    }

    public final void drawOrbit(Canvas canvas, float tiltDegrees, float angle, int strokeColor,
                                RadialGradient gradient, int dotColor) {
        float largeRadius = diameter * 0.49f;
        canvas.save();
        canvas.rotate(tiltDegrees);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(displayDensity * (emphasized ? 2f : 1f));
        canvas.save();
        // Flattens the circle into an ellipse whose vertical radius is 0.375 of its horizontal
        // radius.
        canvas.scale(1f, 0.375f);
        canvas.drawCircle(0f, 0f, largeRadius, strokePaint);
        canvas.restore();
        // The dot is placed on the ellipse by hand after the scale is restored, so it stays round.
        // Angle 0 puts it at the top, because y points down.
        canvas.translate((float) Math.sin(angle) * largeRadius, -largeRadius * (float) Math.cos(angle) * 0.375f);
        gradientPaint.setShader(gradient);
        gradientPaint.setAlpha(emphasized ? 255 : 200);
        // Matches the radius in createDotGradient so the shader fills exactly this circle. With
        // diameter 200 and no emphasis, the dot radius is 3.7 and the glow radius is 9.62.
        float glowRadius = diameter * 0.0185f * (emphasized ? 1.6f : 1f) * (emphasized ? 3.2f : 2.6f);
        canvas.drawCircle(0f, 0f, glowRadius, gradientPaint);
        dotPaint.setColor(dotColor);
        float dotRadius = diameter * 0.0185f * (emphasized ? 1.6f : 1f);
        canvas.drawCircle(0f, 0f, dotRadius, dotPaint);
        canvas.restore();
    }

    public final void updateAnimation() {
        // Stops when the view is detached or hidden, or when system animations are off, then
        // redraws once in the fixed static frame.
        if (!isAttachedToWindow() || !isShown() || !ValueAnimator.areAnimatorsEnabled()) {
            animator.cancel();
            invalidate();
            return;
        }
        if (!animator.isStarted()) {
            long now = SystemClock.uptimeMillis();
            if (animationStartTime == 0L) animationStartTime = now;
            if (rampStartTime < 0L) rampStartTime = now;
            animator.start();
        }
    }

    public static RadialGradient createGlow(float coreRadius, float haloPadding,
                                            float coreAlpha, int color) {
        // Keeps the colour solid out to coverage, drops to 30% alpha at 40% of the halo, then
        // fades to zero. For core 46 and halo 36, the radius is 82, coverage is 0.561 and the
        // third stop is 0.736.
        float radius = coreRadius + haloPadding;
        float coverage = coreRadius / radius;
        return new RadialGradient(0f, 0f, radius, new int[]{
                withAlpha(color, coreAlpha),
                withAlpha(color, coreAlpha),
                withAlpha(color, coreAlpha * 0.3f),
                withAlpha(color, 0f)
        }, new float[]{0f, coverage, (1f - coverage) * 0.4f + coverage, 1f}, Shader.TileMode.CLAMP);
    }

    /**
     * Reads diameter, so it is only valid after that field is set in onSizeChanged. Inside the
     * first stop at 0.3, the colour is solid.
     */
    public final RadialGradient createDotGradient(int color) {
        float radius = diameter * 0.0185f * (emphasized ? 1.6f : 1f) * (emphasized ? 3.2f : 2.6f);
        return new RadialGradient(0f, 0f, radius, new int[]{
                color,
                withAlpha(color, 0.5f),
                withAlpha(color, 0f)
        }, new float[]{0.3f, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    public static int withAlpha(int color, float alpha) {
        // Replaces the alpha byte and keeps the RGB bits; 0.45 becomes 114, which is 0x72.
        return (color & 0x00FFFFFF) | ((int) (alpha * 255f) << 24);
    }
}
