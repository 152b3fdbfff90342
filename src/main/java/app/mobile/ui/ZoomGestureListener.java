/*
 * Changes a ZoomImageView's shared userMatrix and currentScale in response to gestures. A double
 * tap toggles between scale 1 and 2.5, scrolling pans only while zoomed in, and a confirmed single
 * tap is passed on as a click. Every matrix change is followed by constrainTranslation.
 */
package app.mobile.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.lannoren.mobile.ui.ZoomImageView;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView zoomView;

    public ZoomGestureListener(ZoomImageView zoomImageView) {
        this.zoomView = zoomImageView;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "e");
        ZoomImageView zoomImageView = this.zoomView;
        // Any scale above 1 resets the matrix and the scale to 1; otherwise the view zooms to 2.5
        // centred on the tap point, so two double taps return to the start.
        if (zoomImageView.currentScale > 1.0f) {
            zoomImageView.userMatrix.reset();
            zoomImageView.currentScale = 1.0f;
        } else {
            zoomImageView.currentScale = 2.5f;
            zoomImageView.userMatrix.postScale(2.5f, 2.5f, motionEvent.getX(), motionEvent.getY());
        }
        zoomImageView.constrainTranslation();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "e");
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent2, "e2");
        ZoomImageView zoomImageView = this.zoomView;
        if (zoomImageView.currentScale <= 1.0f) {
            return false;
        }
        // Scroll distances are the old position minus the new one, so they are negated: a finger
        // moving 10 px right gives distanceX of -10 and a translation of +10.
        zoomImageView.userMatrix.postTranslate(-distanceX, -distanceY);
        zoomImageView.constrainTranslation();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "e");
        // A confirmed single tap is never part of a double tap, so the view's click listener fires
        // without clashing with the zoom toggle.
        return this.zoomView.performClick();
    }
}
