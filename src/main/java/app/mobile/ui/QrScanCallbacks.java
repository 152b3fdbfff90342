/*
 * Serves three callbacks for QrScanActivity through one object. A boolean permission result either
 * starts the camera or reveals the qrDenied view. The apply step assigns its argument to a shared
 * provider instance and returns that instance. g decodes each camera frame and hands a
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

import java.util.Collections;
import java.util.Map;

/** Camera permission result, camera provider setup and frame analysis for [QrScanActivity]. */
public final class QrScanCallbacks implements e.b_2, b0.c0_2, q.a_2 {
    public final QrScanActivity activity;

 public QrScanCallbacks( QrScanActivity activity) { this.activity = activity; }

	@Override
 public void a( Object obj) {
        boolean granted = (Boolean) obj;
        QrScanActivity a=this.activity;
        Intrinsics.checkNotNullParameter(a,"this$0");
        if (granted) a.startCamera();
  else a.findViewById(R.id.qrDenied).setVisibility(View.VISIBLE);
 }

	@Override
 public Object apply_2(Object obj) {
        b0.u_2 cameraX = (b0.u_2) obj;
        o0.d_2 provider = o0.d_2.e;
        provider.d = cameraX;
        ea.l_2.m(this.activity);
        return provider;
 }

	@Override
 public void g(b0.e1_2 frame) {
		QrScanActivity activity = this.activity;

		try {
			// Drop frames while a result is being delivered or during the
			// cooldown after a rejected code.
			if (activity.scanning.get() || SystemClock.elapsedRealtime() < activity.cooldownUntil) {
				// For example, after a rejected code at 10 000 ms of elapsed time, cooldownUntil
				// is 11 500, and every frame before then returns here.
				return;
			}

			a8.c_2 plane = frame.G.i()[0];

			// Only the first plane is read, copied into a fresh array sized to what remains.
			byte[] bytes = new byte[plane.D().remaining()];
			plane.D().get(bytes);
			int width;

			g8.f_2 source = new g8.f_2(bytes, plane.F(), width = frame.L, frame.K, width);
			String text;
			try {
				j8.a_2 reader = new j8.a_2();
				b0.j1_2 bitmap = new b0.j1_2(new h8.f_2(source));
				Map hints = Collections.singletonMap(g8.b_2.TRY_HARDER, Boolean.TRUE);
				Intrinsics.checkNotNullExpressionValue(hints, "singletonMap(...)");
				text = (String) reader.a(bitmap, hints).G;

			}
			// Nothing decodable in this frame; analysis goes on with the next one.
			catch (Exception e) {
				return;
			}

			Intrinsics.checkNotNull(text);
			if (LoginTokens.tokenPattern.c(text)) {
				// Deliver on the main thread, only once per session.
				if (activity.scanning.compareAndSet(false, true)) {
					// compareAndSet lets only the first matching frame through, even if analysis
					// runs again before the main thread acts.
					activity.runOnUiThread(new b0.c_2(activity, 17, text));
				}
			}else{
				// A code that is not a token pauses decoding for 1.5 s.
				activity.cooldownUntil = SystemClock.elapsedRealtime() + 1500L;
				activity.runOnUiThread(new androidx.lifecycle.j0_2(14, activity));
			}
		} finally {
			// Runs on every path, including the early returns and undecodable frames, so each
			// frame is closed here.
			frame.close();
		}
	}
 }
