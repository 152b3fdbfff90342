/*
 * Serves three callbacks for QrScanActivity through one object. A boolean permission result either
 * starts the camera or reveals the qrDenied view. The apply step hands its argument back unchanged.
 * analyze decodes each camera frame and hands a
 * token-shaped result to the activity, sharing the activity's scanning flag and cooldownUntil time
 * with the rest of the activity.
 */
package app.mobile.ui;

import android.os.SystemClock;
import android.view.View;

import app.api.LoginTokens;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.QrScanActivity;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.Map;

/** Camera permission result, camera provider setup and frame analysis for [QrScanActivity]. */
public final class QrScanCallbacks implements ActivityResultCallback, ImageAnalysis.Analyzer {
    public final QrScanActivity activity;

 public QrScanCallbacks( QrScanActivity activity) { this.activity = activity; }

	@Override
 public void onActivityResult( Object result) {
        boolean granted = (Boolean) result;
        QrScanActivity activity=this.activity;
        Intrinsics.checkNotNullParameter(activity,"this$0");
        if (granted) activity.startCamera();
  else activity.findViewById(R.id.qrDenied).setVisibility(View.VISIBLE);
 }

	// Was ProcessCameraProvider.getInstance's own transform (library code that stores CameraX in
	// the shared provider); QrScanActivity gets the provider from getInstance, so nothing calls it.
 public Object apply(Object obj) {
        return obj;
 }

	@Override
 public void analyze(ImageProxy frame) {
		QrScanActivity activity = this.activity;

		try {
			// Drop frames while a result is being delivered or during the
			// cooldown after a rejected code.
			if (activity.scanning.get() || SystemClock.elapsedRealtime() < activity.cooldownUntil) {
				// For example, after a rejected code at 10 000 ms of elapsed time, cooldownUntil
				// is 11 500, and every frame before then returns here.
				return;
			}

			ImageProxy.PlaneProxy plane = frame.getPlanes()[0];

			// Only the first plane is read, copied into a fresh array sized to what remains.
			byte[] bytes = new byte[plane.getBuffer().remaining()];
			plane.getBuffer().get(bytes);
			int height;

			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes, plane.getRowStride(), height = frame.getHeight(), 0, 0, frame.getWidth(), height, false);
			String text;
			try {
				QRCodeReader reader = new QRCodeReader();
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				Map hints = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				Intrinsics.checkNotNullExpressionValue(hints, "singletonMap(...)");
				text = reader.decode(bitmap, hints).getText();

			}
			// Nothing decodable in this frame; analysis goes on with the next one.
			catch (Exception e) {
				return;
			}

			Intrinsics.checkNotNull(text);
			if (LoginTokens.tokenPattern.matches(text)) {
				// Deliver on the main thread, only once per session.
				if (activity.scanning.compareAndSet(false, true)) {
					// compareAndSet lets only the first matching frame through, even if analysis
					// runs again before the main thread acts.
					// On the main thread the code is looked up (QrLoginJob with a non-zero index).
					String code = text;
					activity.runOnUiThread(() -> kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new QrLoginJob(activity, code, null, 1)));
				}
			}else{
				// A code that is not a token pauses decoding for 1.5 s.
				activity.cooldownUntil = SystemClock.elapsedRealtime() + 1500L;
				activity.runOnUiThread(() -> activity.showStatus(R.string.qr_not_login));
			}
		} finally {
			// Runs on every path, including the early returns and undecodable frames, so each
			// frame is closed here.
			frame.close();
		}
	}
 }
