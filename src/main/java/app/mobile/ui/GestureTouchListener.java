/*
 * Forwards every touch on its view to a scale detector and then to a tap detector, and always
 * consumes the event.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;


public final class GestureTouchListener implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector tapDetector;

    public GestureTouchListener(ScaleGestureDetector scaleGestureDetector, GestureDetector gestureDetector) {
        this.scaleDetector = scaleGestureDetector;
        this.tapDetector = gestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "$scale");
        GestureDetector gestureDetector = this.tapDetector;
        Intrinsics.checkNotNullParameter(gestureDetector, "$taps");
        // Both detectors see every event, the scale detector first, and neither return value is
        // used.
        scaleGestureDetector.onTouchEvent(motionEvent);
        gestureDetector.onTouchEvent(motionEvent);
        // Returning true on ACTION_DOWN keeps the later events of the gesture coming to this
        // listener, so pinches and drags are not lost.
        return true;
    }
}
