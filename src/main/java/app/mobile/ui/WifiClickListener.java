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
import f0.AppHelpers;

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
                int defaultMode = WifiActivity.defaultMode;
                c9.h_2.e(wifiActivity, "this$0");
                wifiActivity.finish();
                return;
            }
            case 1: {
                int defaultMode = WifiActivity.defaultMode;
                k9.f_2 arabicPattern = UsernameFilter.arabicDigitPattern;
                EditText textView = wifiActivity.userInput;
                if (textView == null) {
                    c9.h_2.i("user");
                    throw null;
                }
                Editable text = textView.getText();
                String obj = text != null ? text.toString() : null;
                // An empty field and a null Editable both become the empty string, so
                // normalizeUsername never receives null.
                String normalizeUsername = UsernameFilter.normalizeUsername(obj != null ? obj : "");
                EditText textView2 = wifiActivity.passInput;
                if (textView2 == null) {
                    c9.h_2.i("pass");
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
                if (obj2.length() > 0 && HotspotDns.hasCredentials(wifiActivity) && normalizeUsername.equals(HotspotDns.getUser(wifiActivity)) && obj2.equals(AppHelpers.getSecureString(wifiActivity, "hotspot_pass"))) {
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
                        c9.h_2.d(sharedPreferences, "getSharedPreferences(...)");
                        // The pending flag is written with apply(), so the write is asynchronous,
                        // and it is set only together with a fresh credential write.
                        sharedPreferences.edit().putBoolean("hotspot_pending", true).apply();
                    }
                    TextView textView3 = wifiActivity.passInput;
                    if (textView3 == null) {
                        c9.h_2.i("pass");
                        throw null;
                    }
                    // The typed password is cleared once accepted, whether or not it was written,
                    // and the connect button is disabled before the connecting status appears.
                    textView3.setText((CharSequence) null);
                    wifiActivity.refreshState();
                    View view2 = wifiActivity.connectButton;
                    if (view2 == null) {
                        c9.h_2.i("connect");
                        throw null;
                    }
                    view2.setEnabled(false);
                    String string = wifiActivity.getString(R.string.wifi_connecting);
                    c9.h_2.d(string, "getString(...)");
                    wifiActivity.showStatus(string, false);
                    // The connect work continues in a ScreenActionCoroutine built with this
                    // activity.
                    m9.y_2.o(androidx.lifecycle.z0_2.e(wifiActivity), null, new ScreenActionCoroutine(wifiActivity, null, 7), 3);
                    return;
                }
                return;
            }
            case 2: {
                int defaultMode = WifiActivity.defaultMode;
                // Forgetting needs confirmation: the cancel choice has no listener, and the forget
                // choice is handled by ConfirmDialogListener in mode 2.
                w5.b_2 dialogBuilder = new w5.b_2(wifiActivity);
                dialogBuilder.f(R.string.wifi_forget_confirm);
                dialogBuilder.g(R.string.cancel, null);
                dialogBuilder.h(R.string.wifi_forget, new ConfirmDialogListener(wifiActivity, 2));
                dialogBuilder.e();
                return;
            }
            default: {
                int defaultMode = WifiActivity.defaultMode;
                String secureString = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                String secureString2 = AppHelpers.getSecureString(wifiActivity, "hotspot_pass");
                String str = null;
                // A link is built only when both stored values are non-empty and pass the two
                // pattern checks; any failure leaves str null, and the bad-characters status is
                // shown instead.
                if (secureString != null && secureString.length() != 0 && secureString2 != null && secureString2.length() != 0 && UsernameFilter.domainPattern.c(secureString) && UsernameFilter.usernamePattern.c(secureString2)) {
                    // The payload is the username, a colon and the password, turned into bytes
                    // with charset k9.a_2.b and URL-safe Base64 without padding, then placed in
                    // the qr fragment of the fixed login URL. For example, username ab and
                    // password cd give the text ab:cd before encoding, and no trailing = appears.
                    Base64.Encoder withoutPadding = Base64.getUrlEncoder().withoutPadding();
                    String concat = secureString.concat(":");
                    Charset charset = k9.a_2.b;
                    byte[] bytes = (concat + secureString2).getBytes(charset);
                    c9.h_2.d(bytes, "getBytes(...)");
                    str = "http://hotspot.example/login#qr=" + withoutPadding.encodeToString(bytes);
                }
                String str2 = str;
                if (str2 == null) {
                    String string2 = wifiActivity.getString(R.string.wifi_qr_bad_chars);
                    c9.h_2.d(string2, "getString(...)");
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
                if (new a1.c_2(new e4.k_2(wifiActivity, 3)).f(33023) != 0) {
                    // A nonzero result skips the prompt and hands the QR context straight to the
                    // callback.
                    callback.accept(ContextFactory.create(wifiActivity, str2, secureString3));
                    return;
                } else {
                    // Otherwise a prompt is built with the QR title, the subtitle and the same
                    // authenticator mask, and DialogResultHandler is given the callback, the link
                    // and the username to handle its result.
                    ba.i promptBuilder = new ba.i(3);
                    promptBuilder.d = wifiActivity.getString(R.string.wifi_qr_prompt_title);
                    promptBuilder.c = wifiActivity.getString(R.string.wifi_qr_prompt_subtitle);
                    promptBuilder.b = 33023;
                    ba.i promptInfo = promptBuilder.c();
                    new m2.b0_2(wifiActivity, g1.e_2.d(wifiActivity), new DialogResultHandler(wifiActivity, callback, str2, secureString3)).b(promptInfo);
                    return;
                }
            }
        }
    }
}
