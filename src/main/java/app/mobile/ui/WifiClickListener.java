/*
 * Handles clicks on the Wi-Fi screen, with mode choosing the action: close the screen, save the
 * credentials and start connecting, confirm forgetting them, or build a QR login link. The save
 * path checks both inputs. It writes them to secure storage and sets a pending flag in the
 * settings preferences only when they differ from what is stored. The QR path reads the same
 * secure entries and, unless the check on the authenticator mask returns nonzero, sends the link
 * through a prompt before ActivityCallback receives it.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WifiActivity;

import actions.ScreenActionCoroutine;
import callbacks.ActivityCallback;
import app.geometry.ContextFactory;
import app.hotspot.HotspotDns;
import app.hotspot.UsernameFilter;
import app.util.AppHelpers;

import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * One instance per button: mode is fixed at construction and picks the branch in onClick, so
 * several buttons can share this class.
 */
public final class WifiClickListener implements View.OnClickListener {
    public final int mode;
    public final WifiActivity activity;

    public WifiClickListener(WifiActivity wifiActivity, int mode) {
        this.mode = mode;
        this.activity = wifiActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean alreadySaved;
        int currentMode = this.mode;
        final WifiActivity wifiActivity = this.activity;
        switch (currentMode) {
            // Mode 0 only closes the activity.
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(wifiActivity, "this$0");
                wifiActivity.finish();
                return;
            }
            case 1: {
                EditText userInput = wifiActivity.userInput;
                if (userInput == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                Editable text = userInput.getText();
                String username = text != null ? text.toString() : null;
                // An empty field and a null Editable both become the empty string, so
                // normalizeUsername never receives null.
                String normalizedUser = UsernameFilter.normalizeUsername(username != null ? username : "");
                EditText passInput = wifiActivity.passInput;
                if (passInput == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pass");
                    throw null;
                }
                Editable passText = passInput.getText();
                String password = passText != null ? passText.toString() : null;
                if (password == null) {
                    password = "";
                }
                TextInputLayout userLayout = wifiActivity.findViewById(R.id.wifiUserLayout);
                TextInputLayout passLayout = wifiActivity.findViewById(R.id.wifiPassLayout);
                // Errors are set on both layouts before the check below, so a blank username and a
                // blank password are each flagged in the same click.
                userLayout.setError(normalizedUser.length() == 0 ? wifiActivity.getString(R.string.wifi_username_required) : null);
                // The pair counts as already saved only when the password is non-empty,
                // credentials exist, and both the normalized username and the password equal the
                // stored ones. For example, retyping the stored pair skips the writes but still
                // runs the connect steps below.
                if (password.length() > 0 && HotspotDns.Companion.hasCredentials(wifiActivity) && normalizedUser.equals(HotspotDns.Companion.getUser(wifiActivity)) && password.equals(AppHelpers.getSecureString(wifiActivity, "hotspot_pass"))) {
                    alreadySaved = true;
                } else {
                    alreadySaved = false;
                }
                passLayout.setError(password.length() == 0 ? wifiActivity.getString(R.string.wifi_password_required) : null);
                // Continues only when neither layout holds an error, that is, when both fields are
                // non-empty; otherwise the click ends with the errors shown.
                if (userLayout.getError() == null && passLayout.getError() == null) {
                    if (!alreadySaved) {
                        AppHelpers.putSecureString(wifiActivity, "hotspot_user", normalizedUser);
                        AppHelpers.putSecureString(wifiActivity, "hotspot_pass", password);
                        SharedPreferences sharedPreferences = wifiActivity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                        // The pending flag is written with apply(), so the write is asynchronous,
                        // and it is set only together with a fresh credential write.
                        sharedPreferences.edit().putBoolean("hotspot_pending", true).apply();
                    }
                    TextView passField = wifiActivity.passInput;
                    if (passField == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pass");
                        throw null;
                    }
                    // The typed password is cleared once accepted, whether or not it was written,
                    // and the connect button is disabled before the connecting status appears.
                    passField.setText(null);
                    wifiActivity.refreshState();
                    View connectButton = wifiActivity.connectButton;
                    if (connectButton == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("connect");
                        throw null;
                    }
                    connectButton.setEnabled(false);
                    String connectingText = wifiActivity.getString(R.string.wifi_connecting);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(connectingText, "getString(...)");
                    wifiActivity.showStatus(connectingText, false);
                    // The connect work continues in a ScreenActionCoroutine built with this
                    // activity.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(wifiActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScreenActionCoroutine(wifiActivity, null, 7));
                    return;
                }
                return;
            }
            case 2: {
                // Forgetting needs confirmation: the cancel choice has no listener, and the forget
                // choice is handled by ConfirmDialogListener in mode 2.
                com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(wifiActivity);
                dialogBuilder.setMessage(R.string.wifi_forget_confirm);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.wifi_forget, new ConfirmDialogListener(wifiActivity, 2));
                dialogBuilder.show();
                return;
            }
            default: {
                String storedUser = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                String storedPass = AppHelpers.getSecureString(wifiActivity, "hotspot_pass");
                String qrLink = null;
                // A link is built only when both stored values are non-empty and pass the two
                // pattern checks; any failure leaves qrLink null, and the bad-characters status is
                // shown instead.
                if (storedUser != null && storedUser.length() != 0 && storedPass != null && storedPass.length() != 0 && UsernameFilter.usernamePattern.matches(storedUser) && UsernameFilter.passwordPattern.matches(storedPass)) {
                    // The payload is the username, a colon and the password, turned into bytes
                    // with UTF-8 and URL-safe Base64 without padding, then placed in
                    // the qr fragment of the fixed login URL. For example, username ab and
                    // password cd give the text ab:cd before encoding, and no trailing = appears.
                    Base64.Encoder withoutPadding = Base64.getUrlEncoder().withoutPadding();
                    String concat = storedUser.concat(":");
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    byte[] bytes = (concat + storedPass).getBytes(charset);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    qrLink = "http://hotspot.example/login#qr=" + withoutPadding.encodeToString(bytes);
                }
                if (qrLink == null) {
                    String badCharsText = wifiActivity.getString(R.string.wifi_qr_bad_chars);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(badCharsText, "getString(...)");
                    // The second argument is true here, against false for the connecting message.
                    wifiActivity.showStatus(badCharsText, true);
                    return;
                }
                // The username is read again for ContextFactory and defaults to empty when
                // missing.
                String user = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                if (user == null) {
                    user = "";
                }
                ActivityCallback callback = new ActivityCallback(7, wifiActivity);
                if (androidx.biometric.BiometricManager.from(wifiActivity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0) {
                    // A nonzero result skips the prompt and hands the QR context straight to the
                    // callback.
                    callback.accept(ContextFactory.create(wifiActivity, qrLink, user));
                    return;
                } else {
                    // Otherwise a prompt is built with the QR title, the subtitle and the same
                    // authenticator mask, and WifiQrAuthCallback is given the callback, the link
                    // and the username to handle its result.
                    androidx.biometric.BiometricPrompt.PromptInfo.Builder promptBuilder = new androidx.biometric.BiometricPrompt.PromptInfo.Builder();
                    promptBuilder.setTitle(wifiActivity.getString(R.string.wifi_qr_prompt_title));
                    promptBuilder.setSubtitle(wifiActivity.getString(R.string.wifi_qr_prompt_subtitle));
                    promptBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                    androidx.biometric.BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();
                    new androidx.biometric.BiometricPrompt(wifiActivity, androidx.core.content.ContextCompat.getMainExecutor(wifiActivity), new WifiQrAuthCallback(wifiActivity, callback, qrLink, user)).authenticate(promptInfo);
                    return;
                }
            }
        }
    }
}
