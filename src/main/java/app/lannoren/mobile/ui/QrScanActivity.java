/*
 * Runs a camera preview screen with pinch and chip zoom, a status line and a camera permission
 * flow. onCreate routes the preview's touches to scale and tap detectors and binds each zoom chip
 * to its ratio. It then either starts the camera at once or first shows a rationale dialog.
 * startCamera obtains a shared camera provider future and, on the main executor, binds the preview
 * and the QrScanCallbacks analysis to the back camera. updateStatus ends a scan: it
 * starts a 2.5 s cooldown, shows or hides the message, and clears scanning.
 */
package app.lannoren.mobile.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import app.mobile.ui.ScreenFunction;

import app.lannoren.mobile.R;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.GestureTouchListener;
import app.mobile.ui.QrScanCallbacks;
import app.mobile.ui.QrScanClickListener;
import app.mobile.ui.QrScanDialogClickListener;
import app.mobile.ui.QrTapListener;
import app.mobile.ui.ZoomScaleListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class QrScanActivity extends BaseTabActivity {
   public static final int ALLOWED_AUTHENTICATORS;
   /**
    * volatile so a write on one thread is seen by the others; holds an elapsedRealtime deadline in
    * milliseconds.
    */
   public volatile long cooldownUntil;
   public ExecutorService analysisExecutor;
   public TextView statusView;
   public Camera camera;
   /**
    * Cleared by updateStatus; the AtomicBoolean lets threads read and set it without a lock.
    */
   public final AtomicBoolean scanning = new AtomicBoolean(false);
   public final Lazy zoomChips;
   public final ActivityResultLauncher<String> permissionLauncher;

   static {
      int sdk = Build.VERSION.SDK_INT;
      // weak biometrics or device credential on API 28-29, strong biometrics or device credential otherwise
      ALLOWED_AUTHENTICATORS = Build.VERSION_CODES.P <= sdk && sdk < Build.VERSION_CODES.R
            ? BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL
            : BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
   }

   public QrScanActivity() {
      this.zoomChips = LazyKt.lazy(new ScreenFunction(4, this));
      this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new QrScanCallbacks(this));
   }

   public final void updateStatus(Integer feedback) {
      // Example: at elapsedRealtime 100000 the cooldown lasts until 102500, whatever the feedback
      // is.
      this.cooldownUntil = SystemClock.elapsedRealtime() + 2500;
      // A null feedback hides the status line instead of showing a message.
      if (feedback != null) {
         this.showStatus(feedback);
      } else {
         this.statusView.setVisibility(View.GONE);
      }

      this.scanning.set(false);
   }

   /**
    * Does nothing while camera is null or no zoom state is available; otherwise the
    * ratio is held between the zoom state's minimum and maximum before being applied.
    */
   public final void setZoomRatio(float ratio) {
      Camera camera = this.camera;
      if (camera != null) {
         ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
         if (zoomState != null) {
            camera.getCameraControl().setZoomRatio(RangesKt.coerceIn(ratio, zoomState.getMinZoomRatio(), zoomState.getMaxZoomRatio()));
         }
      }
   }

   public final void showStatus(int message) {
      this.statusView.setText(message);
      this.statusView.setVisibility(View.VISIBLE);
   }

   public final void startCamera() {
      ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
      // The completion listener runs on the main executor, so the camera is bound on the UI thread.
      providerFuture.addListener(() -> bindCamera(providerFuture), ContextCompat.getMainExecutor(this));
   }

   /**
    * Binds the preview and the frame analysis (QrScanCallbacks, on the analysis thread) to this
    * activity's lifecycle on the back camera, and keeps the camera for zoom and tap-to-focus.
    */
   public final void bindCamera(ListenableFuture<ProcessCameraProvider> providerFuture) {
      ProcessCameraProvider provider;
      try {
         provider = providerFuture.get();
      } catch (ExecutionException | InterruptedException e) {
         return;
      }
      Preview preview = new Preview.Builder().build();
      preview.setSurfaceProvider(((PreviewView)this.findViewById(R.id.qrPreview)).getSurfaceProvider());
      ImageAnalysis analysis = new ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
      analysis.setAnalyzer(this.analysisExecutor, new QrScanCallbacks(this));
      provider.unbindAll();
      try {
         this.camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
      } catch (IllegalArgumentException e) {
         // No back camera (the manifest doesn't require one): the screen stays open without a preview.
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // FLAG_SECURE keeps the window out of screenshots and recordings
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      this.setContentView(R.layout.activity_qr_scan);
      View root = this.findViewById(R.id.qrRoot);
      BaseTabActivity.styleSystemBars(this, root, R.color.hero, null, 4);
      // One background thread for analysis work, shut down in onDestroy.
      this.analysisExecutor = Executors.newSingleThreadExecutor();
      this.statusView = this.findViewById(R.id.qrStatus);
      View bar = this.findViewById(R.id.qrBar);
      ((TextView)bar.findViewById(R.id.topBarTitle)).setText(R.string.qr_scan_title);
      bar.findViewById(R.id.topBarBack).setOnClickListener(new QrScanClickListener(this, 0));
      this.findViewById(R.id.qrOpenSettings).setOnClickListener(new QrScanClickListener(this, 1));
      PreviewView preview = this.findViewById(R.id.qrPreview);
      ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this, 0));
      GestureDetector tapDetector = new GestureDetector(this, new QrTapListener(this, preview));
      // Both detectors receive every touch on the preview, so pinches and taps are handled side by
      // side.
      preview.setOnTouchListener(new GestureTouchListener(scaleDetector, tapDetector));
      // Each chip element carries a zoom number and a TextView; the click listener is bound with
      // that number.
      for (Pair chip : (List<Pair>)this.zoomChips.getValue()) {
         float zoom = ((Number)chip.getFirst()).floatValue();
         ((TextView)chip.getSecond()).setOnClickListener(v -> this.setZoomRatio(zoom));
      }

      // When the permission is already held, the camera starts straight
      // away and no dialog is shown.
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
         this.startCamera();
         return;
      }

      MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
      dialog.setMessage(R.string.qr_camera_why);
      // the dialog cannot be dismissed without a choice
      dialog.setCancelable(false);
      dialog.setNegativeButton(R.string.cancel, new QrScanDialogClickListener(this, 0));
      dialog.setPositiveButton(R.string.qr_continue, new QrScanDialogClickListener(this, 1));
      dialog.show();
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
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && denied.getVisibility() == View.VISIBLE) {
         denied.setVisibility(View.GONE);
         this.startCamera();
      }
   }
}
