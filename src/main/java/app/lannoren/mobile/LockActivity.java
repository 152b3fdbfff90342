/*
 * Shows the lock screen and asks for authentication through BiometricLockCallback, which receives
 * this activity and handles the outcome. onCreate inflates the layout, recolours the background's
 * hero layer, adjusts the window insets and swallows back presses. It then wires the unlock button
 * and opens the prompt at once, so the prompt appears on creation and again on every button press.
 */
package app.lannoren.mobile;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import app.lock.BiometricLockCallback;

import ba.i;

import compat.ApiCompat;

import h.h_2;

import h6.e_2;

import java.util.concurrent.Executor;

import kotlin.Unit;

import m2.b0_2;

import o6.b_2;

import s1.r1_2;
import s1.t1_2;

import util.ActivityHelpers;

/**
 * Screen shown while the app is locked. It asks for biometric or device-credential
 * authentication as soon as it opens and again whenever the unlock button is pressed.
 */
public final class LockActivity extends h_2 {
  public static final int NO_VALUE = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.TIRAMISU) ApiCompat.configureActivity(this);
    setContentView(R.layout.activity_lock);

    // The first child of the content frame is the inflated layout root. Every cast below is
    // checked, so a background that is not layered, or a second layer that is not a plain colour,
    // skips both the recolouring and the insets call without error.
    View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    b_2.b(this, root, R.color.bg, null);

    // The second layer of the root background carries the hero colour.
    Drawable background = root.getBackground();
    LayerDrawable layers = background instanceof LayerDrawable ? (LayerDrawable) background : null;
    Drawable heroLayer = layers != null ? layers.getDrawable(1) : null;
    ColorDrawable heroColor = heroLayer instanceof ColorDrawable ? (ColorDrawable) heroLayer : null;
    if (heroColor != null) {
      heroColor.setColor(g1.b_2.a(this, R.color.hero));
      Window window = getWindow();
      e_2 insetsHelper = new e_2(root);
      b0.e_2 insetsController;
      // On API 30 and later the window's own insets controller is wrapped and the window is kept
      // in K; older releases use the window-based variant. Both get the same helper bound to the
      // root view.
      if (sdk >= Build.VERSION_CODES.R) {
        t1_2 controller30 = new t1_2(window.getInsetsController(), insetsHelper);
        insetsController = controller30;
        controller30.K = window;
      } else {
        insetsController = new r1_2(window, insetsHelper);
      }
      // G(false) goes through whichever variant was chosen, so this call does not depend on the
      // API level.
      insetsController.G(false);
    }

    // Back presses are swallowed so the lock cannot be dismissed.
    ActivityHelpers.addBackCallback(j(), this, callback -> Unit.INSTANCE);

    // The button opens the same prompt again, so a dismissed or failed prompt can be retried.
    Button unlock = findViewById(R.id.lockUnlockButton);
    unlock.setOnClickListener(v -> showBiometricPrompt());
    showBiometricPrompt();
  }

  /**
   * Builds the prompt info again on every call from the title and subtitle strings and the
   * authenticator mask. It then starts the prompt on the executor from g1.e_2.d, with a new
   * BiometricLockCallback bound to this activity.
   */
  public final void showBiometricPrompt() {
    Executor executor = g1.e_2.d(this);
    i builder = new i(3);
    builder.d = getString(R.string.lock_prompt_title);
    builder.c = getString(R.string.lock_prompt_subtitle);
    // BIOMETRIC_WEAK | DEVICE_CREDENTIAL
    builder.b = 33023;
    i promptInfo = builder.c();

    new b0_2(this, executor, new BiometricLockCallback(this)).b(promptInfo);
  }
}
