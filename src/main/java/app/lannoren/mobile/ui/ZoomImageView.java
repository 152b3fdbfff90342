/*
 * Shows a drawable that fits the view and supports pan and zoom, composed from two matrices.
 * fitMatrix scales and centers the image to fit, userMatrix stacks user pans and zooms on top, and
 * displayMatrix (fit followed by user) is what gets drawn. Gesture listeners change userMatrix and
 * currentScale. constrainTranslation then corrects userMatrix so the image is centered on any axis
 * where it is smaller than the view, and otherwise leaves no empty gap at an edge. Any size or
 * drawable change resets the view to the fitted state.
 */
package app.lannoren.mobile.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.mobile.ui.ZoomGestureListener;
import app.mobile.ui.ZoomScaleListener;

/**
 * Custom ImageView that supports pan, zoom, and scaling.
 * Intercepts touch events to provide gesture-based image manipulation.
 */
public final class ZoomImageView extends AppCompatImageView {

    public final Matrix fitMatrix = new Matrix();
    public final Matrix userMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    /**
     * 1 means the fitted, unzoomed state, and values above 1 mean zoomed in.
     */
    public float currentScale = 1f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, 1));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public final void fitToView() {
        Drawable d = getDrawable();
        // Before layout the width is 0, so this returns early; onSizeChanged calls it again once
        // real dimensions exist.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;

        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;

        // With the smaller ratio the whole image fits: a 200x200 drawable in a 1000x500 view gives
        // min(5, 2.5) = 2.5, so it becomes 500x500, dx = 250 and dy = 0.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        fitMatrix.setScale(scale, scale);
        float dx = (getWidth() - dw * scale) / 2f;
        float dy = (getHeight() - dh * scale) / 2f;
        fitMatrix.postTranslate(dx, dy);

        // Fitting discards any previous user pan and zoom.
        userMatrix.reset();
        currentScale = 1f;
        constrainTranslation();
    }

    public final void constrainTranslation() {
        Drawable d = getDrawable();
        if (d == null) return;

        displayMatrix.set(fitMatrix);
        displayMatrix.postConcat(userMatrix);

        RectF imageBounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The bounds map into view coordinates, so they can be compared directly with getWidth()
        // and getHeight().
        displayMatrix.mapRect(imageBounds);

        float dx = 0, dy = 0;

        if (imageBounds.width() <= getWidth()) {
            // A narrow axis is always re-centered, so it cannot be dragged off-center.
            dx = (getWidth() - imageBounds.width()) / 2f - imageBounds.left;
        } else {
            // On a wide axis, a gap at either edge is closed; for example, a 1500-wide image in a
            // 1000-wide view with left = 100 gets dx = -100.
            if (imageBounds.left > 0) dx = -imageBounds.left;
            else if (imageBounds.right < getWidth()) dx = getWidth() - imageBounds.right;
        }

        if (imageBounds.height() <= getHeight()) {
            dy = (getHeight() - imageBounds.height()) / 2f - imageBounds.top;
        } else {
            if (imageBounds.top > 0) dy = -imageBounds.top;
            else if (imageBounds.bottom < getHeight()) dy = getHeight() - imageBounds.bottom;
        }

        // The correction goes into userMatrix so it persists across later gestures, and into
        // displayMatrix so it shows now without being rebuilt.
        userMatrix.postTranslate(dx, dy);
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(displayMatrix);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is skipped, so the same fingers are
        // not also read as a scroll or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Let the parent intercept touches unless the image is zoomed in
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(currentScale > 1f);
        }
        // Returning true claims every touch sequence, so later move and up events keep arriving
        // here.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts fitted and unzoomed.
        fitToView();
    }
}
