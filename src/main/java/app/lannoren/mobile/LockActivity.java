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
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.insets.SystemBarInsets;
import app.lock.BiometricLockCallback;

import java.util.concurrent.Executor;

import kotlin.Unit;

/**
 * Screen shown while the app is locked. It asks for biometric or device-credential
 * authentication as soon as it opens and again whenever the unlock button is pressed.
 */
public final class LockActivity extends AppCompatActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock);

    // The first child of the content frame is the inflated layout root. Every cast below is
    // checked, so a background that is not layered, or a second layer that is not a plain colour,
    // skips both the recolouring and the insets call without error.
    View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    SystemBarInsets.apply(this, root, R.color.bg, null);

    // The second layer of the root background carries the hero colour.
    Drawable background = root.getBackground();
    LayerDrawable layers = background instanceof LayerDrawable ? (LayerDrawable) background : null;
    Drawable heroLayer = layers != null ? layers.getDrawable(1) : null;
    ColorDrawable heroColor = heroLayer instanceof ColorDrawable ? (ColorDrawable) heroLayer : null;
    if (heroColor != null) {
      heroColor.setColor(ContextCompat.getColor(this, R.color.hero));
      Window window = getWindow();
      // The compat controller uses the window's own insets controller on API 30 and later and the
      // window-based variant on older releases, so this call does not depend on the API level.
      new WindowInsetsControllerCompat(window, root).setAppearanceLightStatusBars(false);
    }

    // Back presses are swallowed so the lock cannot be dismissed.
    OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, callback -> Unit.INSTANCE);

    // The button opens the same prompt again, so a dismissed or failed prompt can be retried.
    Button unlock = findViewById(R.id.lockUnlockButton);
    unlock.setOnClickListener(v -> showBiometricPrompt());
    showBiometricPrompt();
  }

  /**
   * Builds the prompt info again on every call from the title and subtitle strings and the
   * authenticator mask. It then starts the prompt on the main executor, with a new
   * BiometricLockCallback bound to this activity.
   */
  public final void showBiometricPrompt() {
    Executor executor = ContextCompat.getMainExecutor(this);
    BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
    builder.setTitle(getString(R.string.lock_prompt_title));
    builder.setSubtitle(getString(R.string.lock_prompt_subtitle));
    // BIOMETRIC_WEAK | DEVICE_CREDENTIAL
    builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    BiometricPrompt.PromptInfo promptInfo = builder.build();

    new BiometricPrompt(this, executor, new BiometricLockCallback(this)).authenticate(promptInfo);
  }
}
