/*
 * Each click passes the float fixed at construction to the activity's setZoomRatio, so one
 * instance always applies the same ratio, however often it is tapped.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.QrScanActivity;

import kotlin.jvm.internal.Intrinsics;

/** Sets the scanner's zoom ratio to a fixed ratio in [QrScanActivity]. */
public final class ZoomRatioClickListener implements View.OnClickListener {
	public final QrScanActivity activity; public final float ratio;
	public ZoomRatioClickListener(QrScanActivity activity,float ratio) { this.activity=activity; this.ratio=ratio; }

	@Override public final void onClick(View v) {
		QrScanActivity activity=this.activity;
		Intrinsics.checkNotNullParameter(activity,"this$0");
		activity.setZoomRatio(this.ratio);
	}
}
