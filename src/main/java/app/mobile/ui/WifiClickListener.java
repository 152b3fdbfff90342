/*
 * Handles clicks on the Wi-Fi screen, with mode choosing the action: close the screen, save the
 * credentials and start connecting, confirm forgetting them, or build a QR login link. The save
 * path checks both inputs. It writes them to secure storage and sets a pending flag in the
 * settings preferences only when they differ from what is stored. The QR path reads the same
 * secure entries and, unless the check on the authenticator mask returns nonzero, sends the link
 * through a prompt before ActivityCallback receives it.
 */
package app.mobile.ui;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WifiActivity;

import actions.ScreenActionCoroutine;
import callbacks.ActivityCallback;
import app.geometry.ContextFactory;
import app.hotspot.HotspotDns;
import app.hotspot.HotspotManager;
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
                kotlin.text.Regex arabicPattern = UsernameFilter.arabicPattern;
                EditText textView = wifiActivity.userInput;
                if (textView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                Editable text = textView.getText();
                String obj = text != null ? text.toString() : null;
                // An empty field and a null Editable both become the empty string, so
                // normalizeUsername never receives null.
                String normalizeUsername = UsernameFilter.normalizeUsername(obj != null ? obj : "");
                EditText textView2 = wifiActivity.passInput;
                if (textView2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pass");
                    throw null;
                }
                Editable text2 = textView2.getText();
                String obj2 = text2 != null ? text2.toString() : null;
                if (obj2 == null) {
                    obj2 = "";
                }
                TextInputLayout textInputLayout = (TextInputLayout) wifiActivity.findViewById(R.id.wifiUserLayout);
                TextInputLayout textInputLayout2 = (TextInputLayout) wifiActivity.findViewById(R.id.wifiPassLayout);
                // Errors are set on both layouts before the check below, so a blank username and a
                // blank password are each flagged in the same click.
                textInputLayout.setError(normalizeUsername.length() == 0 ? wifiActivity.getString(R.string.wifi_username_required) : null);
                // The pair counts as already saved only when the password is non-empty,
                // credentials exist, and both the normalized username and the password equal the
                // stored ones. For example, retyping the stored pair skips the writes but still
                // runs the connect steps below.
                if (obj2.length() > 0 && HotspotDns.Companion.hasCredentials(wifiActivity) && normalizeUsername.equals(HotspotDns.Companion.getUser(wifiActivity)) && obj2.equals(AppHelpers.getSecureString(wifiActivity, "hotspot_pass"))) {
                    alreadySaved = true;
                } else {
                    alreadySaved = false;
                }
                textInputLayout2.setError(obj2.length() == 0 ? wifiActivity.getString(R.string.wifi_password_required) : null);
                // Continues only when neither layout holds an error, that is, when both fields are
                // non-empty; otherwise the click ends with the errors shown.
                if (textInputLayout.getError() == null && textInputLayout2.getError() == null) {
                    if (!alreadySaved) {
                        AppHelpers.putSecureString(wifiActivity, "hotspot_user", normalizeUsername);
                        AppHelpers.putSecureString(wifiActivity, "hotspot_pass", obj2);
                        HotspotManager hotspotManager = HotspotManager.INSTANCE;
                        SharedPreferences sharedPreferences = wifiActivity.getApplicationContext().getSharedPreferences("settings", 0);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                        // The pending flag is written with apply(), so the write is asynchronous,
                        // and it is set only together with a fresh credential write.
                        sharedPreferences.edit().putBoolean("hotspot_pending", true).apply();
                    }
                    TextView textView3 = wifiActivity.passInput;
                    if (textView3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pass");
                        throw null;
                    }
                    // The typed password is cleared once accepted, whether or not it was written,
                    // and the connect button is disabled before the connecting status appears.
                    textView3.setText((CharSequence) null);
                    wifiActivity.refreshState();
                    View view2 = wifiActivity.connectButton;
                    if (view2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("connect");
                        throw null;
                    }
                    view2.setEnabled(false);
                    String string = wifiActivity.getString(R.string.wifi_connecting);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    wifiActivity.showStatus(string, false);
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
                String secureString = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                String secureString2 = AppHelpers.getSecureString(wifiActivity, "hotspot_pass");
                String str = null;
                // A link is built only when both stored values are non-empty and pass the two
                // pattern checks; any failure leaves str null, and the bad-characters status is
                // shown instead.
                if (secureString != null && secureString.length() != 0 && secureString2 != null && secureString2.length() != 0 && UsernameFilter.usernamePattern.matches(secureString) && UsernameFilter.passwordPattern.matches(secureString2)) {
                    // The payload is the username, a colon and the password, turned into bytes
                    // with UTF-8 and URL-safe Base64 without padding, then placed in
                    // the qr fragment of the fixed login URL. For example, username ab and
                    // password cd give the text ab:cd before encoding, and no trailing = appears.
                    Base64.Encoder withoutPadding = Base64.getUrlEncoder().withoutPadding();
                    String concat = secureString.concat(":");
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    byte[] bytes = (concat + secureString2).getBytes(charset);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    str = "http://hotspot.example/login#qr=" + withoutPadding.encodeToString(bytes);
                }
                String str2 = str;
                if (str2 == null) {
                    String string2 = wifiActivity.getString(R.string.wifi_qr_bad_chars);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    // The second argument is true here, against false for the connecting message.
                    wifiActivity.showStatus(string2, true);
                    return;
                }
                // The username is read again for ContextFactory and defaults to empty when
                // missing.
                String secureString3 = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                if (secureString3 == null) {
                    secureString3 = "";
                }
                ActivityCallback callback = new ActivityCallback(7, wifiActivity);
                // 33023 = biometric (weak) or device credential authenticators
                if (androidx.biometric.BiometricManager.from(wifiActivity).canAuthenticate(33023) != 0) {
                    // A nonzero result skips the prompt and hands the QR context straight to the
                    // callback.
                    callback.accept(ContextFactory.create(wifiActivity, str2, secureString3));
                    return;
                } else {
                    // Otherwise a prompt is built with the QR title, the subtitle and the same
                    // authenticator mask, and DialogResultHandler is given the callback, the link
                    // and the username to handle its result.
                    androidx.biometric.BiometricPrompt.PromptInfo.Builder promptBuilder = new androidx.biometric.BiometricPrompt.PromptInfo.Builder();
                    promptBuilder.setTitle(wifiActivity.getString(R.string.wifi_qr_prompt_title));
                    promptBuilder.setSubtitle(wifiActivity.getString(R.string.wifi_qr_prompt_subtitle));
                    promptBuilder.setAllowedAuthenticators(33023);
                    androidx.biometric.BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();
                    new androidx.biometric.BiometricPrompt(wifiActivity, androidx.core.content.ContextCompat.getMainExecutor(wifiActivity), new DialogResultHandler(wifiActivity, callback, str2, secureString3)).authenticate(promptInfo);
                    return;
                }
            }
        }
    }
}
