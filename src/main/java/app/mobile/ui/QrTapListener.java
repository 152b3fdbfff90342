/*
 * Tap-to-focus for the QR scanner. A confirmed single tap is mapped from view coordinates through
 * the preview's metering point factory. It then becomes a focus and metering action that cancels
 * itself after three seconds, and the action goes to the bound camera's control. onDown returns
 * true so that GestureDetector goes on to report the single tap.
 */
package app.mobile.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.camera.core.Camera;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.view.PreviewView;

import app.lannoren.mobile.ui.QrScanActivity;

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
        Camera controller = this.activity.camera;
        // Without a camera controller, the tap is ignored and reported as not handled.
        if (controller == null) {
            return false;
        }
        // The preview's metering point factory maps the tap from view coordinates to the
        // camera's sensor coordinates.
        MeteringPointFactory meteringPointFactory = this.previewView.getMeteringPointFactory();
        MeteringPoint tapPoint = meteringPointFactory.createPoint(motionEvent.getX(), motionEvent.getY());
        // Three seconds, after which the focus request is cancelled automatically.
        FocusMeteringAction request = new FocusMeteringAction.Builder(tapPoint).setAutoCancelDuration(3L, TimeUnit.SECONDS).build();
        controller.getCameraControl().startFocusAndMetering(request);
        // Reports the tap as a click on the preview view after the focus request has started.
        this.previewView.performClick();
        return true;
    }
}
