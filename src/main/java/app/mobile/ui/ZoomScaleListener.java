/*
 * Scale-gesture listener for three targets chosen by kind. Kind 0 scales the QR scanner camera's
 * zoom ratio. Kind 1 zooms a ZoomImageView's matrix about the gesture focus, limited to 1x–4x.
 * Other kinds only touch the target and report the event as handled. The boolean result tells
 * ScaleGestureDetector whether this step was used.
 */
package app.mobile.ui;

import android.view.KeyEvent;
import android.view.ScaleGestureDetector;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LiveData;

import app.lannoren.mobile.ui.QrScanActivity;
import app.lannoren.mobile.ui.ZoomImageView;

import kotlin.ranges.RangesKt;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ZoomScaleListener(KeyEvent.Callback target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.kind) {
            case 0:
                // Multiplies the camera's current zoom ratio by the step's scale factor; a ratio
                // of 2.0 and a factor of 1.1 request 2.2.
                QrScanActivity qrScanActivity = (QrScanActivity) this.target;
                Camera camera = qrScanActivity.camera;
                if (camera != null) {
                    CameraInfo cameraInfo = camera.getCameraInfo();
                    if (cameraInfo != null) {
                        LiveData<ZoomState> zoomData = cameraInfo.getZoomState();
                        if (zoomData != null) {
                            ZoomState zoomInfo = zoomData.getValue();
                            if (zoomInfo != null) {
                                qrScanActivity.setZoomRatio(zoomInfo.getZoomRatio() * scaleGestureDetector.getScaleFactor());
                                return true;
                            }
                        }
                    }
                    // Returning false when the camera, zoom state or zoom value is missing makes
                    // the detector keep accumulating the factor and not reset it.
                    return false;
                }
                return false;
            case 1:
                ZoomImageView zoomImageView = (ZoomImageView) this.target;
                float scale = zoomImageView.currentScale;
                // The new total scale is limited to 1–4, and factor is that limit divided by the
                // old scale. For example, with a scale of 3.5 and a step of 1.5 the total is 5.25,
                // limited to 4.0, and factor is about 1.143, so the matrix lands exactly on 4.0.
                float clamped = RangesKt.coerceIn(scaleGestureDetector.getScaleFactor() * scale, 1.0f, 4.0f);
                float factor = clamped / zoomImageView.currentScale;
                // The new scale is stored before postScale so it matches the matrix after this
                // step.
                zoomImageView.currentScale = clamped;
                android.graphics.Matrix matrix = zoomImageView.userMatrix;
                float focusX = scaleGestureDetector.getFocusX();
                float focusY = scaleGestureDetector.getFocusY();
                matrix.postScale(factor, factor, focusX, focusY);
                // Runs on the matrix after scaling, so the pan adjustment sees the new zoom.
                zoomImageView.constrainTranslation();
                return true;
            default:
                ((PreviewView) this.target).getClass();
                return true;
        }
    }
}
