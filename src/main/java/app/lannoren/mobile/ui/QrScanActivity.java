/*
 * Runs a camera preview screen with pinch and chip zoom, a status line and a camera permission
 * flow. onCreate routes the preview's touches to scale and tap detectors and binds each zoom chip
 * to its ratio. It then either starts the camera at once or first shows a rationale dialog.
 * startCamera obtains a shared camera provider future, transforms it with a function built around
 * QrScanCallbacks, and attaches a listener on the main executor. updateStatus ends a scan: it
 * starts a 2.5 s cooldown, shows or hides the message, and clears scanning.
 */
package app.lannoren.mobile.ui;

import a0.f_2;

import app.versioning.c_2;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.a1_2;

import app.lannoren.mobile.R;

import b0.r1_2;
import b0.u_2;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.GestureTouchListener;
import app.mobile.ui.QrScanCallbacks;
import app.mobile.ui.QrScanClickListener;
import app.mobile.ui.QrScanDialogClickListener;
import app.mobile.ui.QrTapListener;
import common.ZoomChipClickListener;
import app.mobile.ui.ZoomScaleListener;

import e.g_2;

import f.a_2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import o0.b_2;
import o0.d_2;

import o8.h_2;

public final class QrScanActivity extends BaseTabActivity {
   public static final int ALLOWED_AUTHENTICATORS;
   /**
    * volatile so a write on one thread is seen by the others; holds an elapsedRealtime deadline in
    * milliseconds.
    */
   public volatile long cooldownUntil;
   public ExecutorService analysisExecutor;
   public TextView statusView;
   public b_2 cameraController;
   /**
    * Cleared by updateStatus; the AtomicBoolean lets threads read and set it without a lock.
    */
   public final AtomicBoolean scanning = new AtomicBoolean(false);
   public final h_2 zoomChips;
   public final g_2 permissionLauncher;

   static {
      int sdk = Build.VERSION.SDK_INT;
      // weak biometrics or device credential on API 28-29, strong biometrics or device credential otherwise
      ALLOWED_AUTHENTICATORS = 28 <= sdk && sdk < 30 ? 33023 : 32783;
   }

   public QrScanActivity() {
      a1_2 chipsInitializer = new a1_2(4, this);
      this.zoomChips = new h_2(chipsInitializer);
      a_2 contract = new a_2(2);
      this.permissionLauncher = (g_2)this.m(new QrScanCallbacks(this), contract);
   }

   public final void updateStatus(Integer feedback) {
      // Example: at elapsedRealtime 100000 the cooldown lasts until 102500, whatever the feedback
      // is.
      this.cooldownUntil = SystemClock.elapsedRealtime() + 2500;
      // A null feedback hides the status line instead of showing a message.
      if (feedback != null) {
         this.showStatus(feedback);
      } else {
         this.statusView.setVisibility(8);
      }

      this.scanning.set(false);
   }

   /**
    * Does nothing while cameraController is null or no zoom state is available; otherwise the
    * ratio passes through ea.l_2.d with two values from the zoom state before being applied.
    */
   public final void setZoomRatio(float ratio) {
      b_2 camera = this.cameraController;
      if (camera != null) {
         h0.g_2 adapter = camera.H;
         r1_2 zoomState = (r1_2)adapter.U.b.k().d();
         if (zoomState != null) {
            adapter.T.e(ea.l_2.d(ratio, zoomState.d(), zoomState.a()));
         }
      }
   }

   public final void showStatus(int message) {
      this.statusView.setText(message);
      this.statusView.setVisibility(0);
   }

   public final void startCamera() {
      d_2 providerHolder = d_2.e;
      Object lock = providerHolder.a;
      w0.l_2 providerFuture;
      // The holder's lock guards creation of the provider future, so concurrent callers share one
      // future and later calls reuse it.
      synchronized (lock) {
         providerFuture = providerHolder.b;
         if (providerFuture == null) {
            u_2 cameraX = new u_2(this);
            providerFuture = z4.a_2.t(new f_2(providerHolder, 14, cameraX));
            providerHolder.b = providerFuture;
         }
      }

      QrScanCallbacks callbacks = new QrScanCallbacks(this);
      f0.a_2 directExecutor = la.a_2.r();
      g0.d_2 transformed = g0.f_2.f(providerFuture, new c_2(24, callbacks), directExecutor);
      // The completion listener runs on the main executor, so its work happens on the UI thread.
      transformed.a(new b0.c_2(transformed, 16, this), ContextCompat.getMainExecutor(this));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // FLAG_SECURE keeps the window out of screenshots and recordings
      this.getWindow().addFlags(8192);
      this.setContentView(R.layout.activity_qr_scan);
      View root = this.findViewById(R.id.qrRoot);
      BaseTabActivity.styleSystemBars(this, root, R.color.hero, null, 4);
      // One background thread for analysis work, shut down in onDestroy.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      this.analysisExecutor = executor;
      this.statusView = (TextView)this.findViewById(R.id.qrStatus);
      View bar = this.findViewById(R.id.qrBar);
      ((TextView)bar.findViewById(R.id.topBarTitle)).setText(R.string.qr_scan_title);
      bar.findViewById(R.id.topBarBack).setOnClickListener(new QrScanClickListener(this, 0));
      this.findViewById(R.id.qrOpenSettings).setOnClickListener(new QrScanClickListener(this, 1));
      PreviewView preview = (PreviewView)this.findViewById(R.id.qrPreview);
      ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this, 0));
      GestureDetector tapDetector = new GestureDetector(this, new QrTapListener(this, preview));
      // Both detectors receive every touch on the preview, so pinches and taps are handled side by
      // side.
      preview.setOnTouchListener(new GestureTouchListener(scaleDetector, tapDetector));
      // Each chip element carries a zoom number and a TextView; the click listener is bound with
      // that number.
      for (o8.e_2 chip : (List<o8.e_2>)this.zoomChips.getValue()) {
         float zoom = ((Number)chip.F).floatValue();
         ((TextView)chip.G).setOnClickListener(new ZoomChipClickListener(this, zoom));
      }

      // 0 is PERMISSION_GRANTED; when the permission is already held, the camera starts straight
      // away and no dialog is shown.
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
         this.startCamera();
         return;
      }

      w5.b_2 dialog = new w5.b_2(this);
      dialog.f(R.string.qr_camera_why);
      // the dialog cannot be dismissed without a choice
      ((h.b_2)dialog.G).k = false;
      dialog.g(R.string.cancel, new QrScanDialogClickListener(this, 0));
      dialog.h(R.string.qr_continue, new QrScanDialogClickListener(this, 1));
      dialog.e();
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.analysisExecutor.shutdown();
   }

   @Override
   public final void onResume() {
      super.onResume();
      View denied = this.findViewById(R.id.qrDenied);
      // Covers coming back with the permission granted while the qrDenied panel is still visible:
      // the panel is hidden and the camera started. The visibility check keeps an ordinary resume
      // from starting the camera again.
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0 && denied.getVisibility() == 0) {
         denied.setVisibility(8);
         this.startCamera();
      }
   }
}
