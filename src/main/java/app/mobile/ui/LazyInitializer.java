/*
 * Four shared singleton actions, told apart by kind. Kind 0 paints six 128×128 smoke bitmaps from
 * the HeroSmokeLayout.colors palette. Kind 1 returns an easing PathInterpolator. Kind 2 returns a
 * device description line passed through take with 200. Other kinds return Unit.INSTANCE. Every
 * invoke builds new objects.
 */
package app.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.view.animation.PathInterpolator;

import app.lannoren.mobile.ui.HeroSmokeLayout;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.random.Random;

import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

public final class LazyInitializer extends Lambda implements Function0 {
    /**
     * Each shared instance passes 0 to the Lambda constructor and differs only in kind.
     */
    public static final LazyInitializer SMOKE_BITMAPS;
    public static final LazyInitializer interpolatorAction;
    public static final LazyInitializer DEVICE_INFO;
    public static final LazyInitializer unitAction;
    public final int kind;

    static {
        SMOKE_BITMAPS = new LazyInitializer(0, 0);
        interpolatorAction = new LazyInitializer(0, 1);
        DEVICE_INFO = new LazyInitializer(0, 2);
        unitAction = new LazyInitializer(0, 3);

    }

    public LazyInitializer(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Bitmap[] bitmaps = new Bitmap[6];
                // Reads rows 0–5 of HeroSmokeLayout.colors and their first three entries, so the
                // palette needs at least six rows of three values.
                for (int i = 0; i < 6; i++) {
                    int[] rgb = HeroSmokeLayout.colors[i];
                    int red = rgb[0];
                    int green = rgb[1];
                    int blue = rgb[2];
                    Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    for (int puff = 0; puff < 10; puff++) {
                        Random random = Random.Default;
                        // Centres fall in 42–86 on each axis, since 64 ± 22; a draw of 0.25 gives
                        // (0.25 − 0.5) × 44 + 64 = 53. Radii fall in 18–40.
                        float centerX = (random.nextFloat() - 0.5f) * 44.0f + 64.0f;
                        float centerY = (random.nextFloat() - 0.5f) * 44.0f + 64.0f;
                        float radius = (random.nextFloat() * 22.0f) + 18.0f;
                        // Each puff fades from alpha 13 at its centre to 0 at its radius. CLAMP
                        // keeps it transparent beyond that, so the full-canvas rectangle paints
                        // only the circle, and the ten puffs stack where they overlap.
                        paint.setShader(new RadialGradient(centerX, centerY, radius, Color.argb(13, red, green, blue), Color.argb(0, red, green, blue), Shader.TileMode.CLAMP));
                        canvas.drawRect(0.0f, 0.0f, 128.0f, 128.0f, paint);
                    }
                    bitmaps[i] = bitmap;
                }
                return bitmaps;
            case 1:
                // Control points (0.2, 0.8) and (0.2, 1.0) give a curve that rises quickly and
                // then eases into its end.
                return new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);
            case 2:
                // Joins manufacturer, model and release with fixed separators before take limits
                // the result with 200.
                return StringsKt.take(Build.MANUFACTURER + " " + Build.MODEL + " \u00b7 Android " + Build.VERSION.RELEASE + " \u00b7 v5.0 (31)", 200);
            default:
                return Unit.INSTANCE;
        }
    }
}
