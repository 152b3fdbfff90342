/*
 * Tap-to-focus for the QR scanner. A confirmed single tap is mapped from view coordinates through
 * the preview's metering point factory matrix. It then becomes a FocusRequest that cancels itself
 * after three seconds, and the request goes to the bound camera's focus control. onDown returns
 * true so that GestureDetector goes on to report the single tap.
 */
package app.mobile.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.camera.view.PreviewView;

import app.lannoren.mobile.ui.QrScanActivity;

import controller.ScanController;

import core.PointFactory;
import core.TapPoint;

import device.FocusControl;

import focus.FocusRequest;

import preview.PreviewPointFactory;

import java.util.concurrent.TimeUnit;

public final class QrTapListener extends GestureDetector.SimpleOnGestureListener {
    public final QrScanActivity activity;
    public final PreviewView previewView;


    public QrTapListener(QrScanActivity qrScanActivity, PreviewView previewView) {
        super();
        this.activity = qrScanActivity;
        this.previewView = previewView;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        ScanController controller = this.activity.cameraController;
        // Without a camera controller, the tap is ignored and reported as not handled.
        if (controller == null) {
            return false;
        }
        PointFactory meteringPointFactory = this.previewView.getMeteringPointFactory();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        PreviewPointFactory factory = (PreviewPointFactory) meteringPointFactory;
        float[] coords = {x, y};
        PointF point;
        mapPoint:
        {
            // The matrix is read and applied while the factory is locked, so it cannot change
            // partway through. mapPoints overwrites coords in place.
            synchronized (factory) {
                Matrix matrix = factory.matrix;
                if (matrix == null) {
                    // No preview transform yet: use the factory's fallback point.
                    point = PreviewPointFactory.FALLBACK_POINT;
                    break mapPoint;
                }
                matrix.mapPoints(coords);
            }
            // With a matrix that halves both axes, a tap at (400, 200) becomes (200, 100).
            point = new PointF(coords[0], coords[1]);
        }
        TapPoint tapPoint = new TapPoint();
        tapPoint.x = point.x;
        tapPoint.y = point.y;
        FocusControl control = controller.binding.control;
        FocusRequest request = new FocusRequest(tapPoint);
        // Three seconds, that is 3000 ms, after which the focus request is cancelled
        // automatically.
        request.autoCancelMillis = TimeUnit.SECONDS.toMillis(3L);
        control.startFocus(new FocusRequest(request));
        // Reports the tap as a click on the preview view after the focus request has started.
        this.previewView.performClick();
        return true;
    }
}
