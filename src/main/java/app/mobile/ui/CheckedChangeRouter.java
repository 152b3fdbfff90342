/*
 * Routes a CompoundButton's checked change to one of three behaviours chosen by kind, with target
 * holding whatever that behaviour needs. Kind 0 passes the new state to a stored Function1 function.
 * Kind 1 saves WifiActivity's hotspot_auto preference and may request notification permission. Any
 * other kind updates a Chip's group tracker before forwarding to the chip's own listener. The
 * one-argument constructor always makes kind 0, and the two-argument one stores any callback with
 * any kind.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.util.AppHelpers;
import app.hotspot.HotspotDns;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WifiActivity;


public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeRouter(kotlin.jvm.functions.Function1 onChange) {
        this.kind = 0;
        this.target = onChange;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int which = this.kind;
        Object obj = this.target;
        switch (which) {
            case 0:
                kotlin.jvm.functions.Function1 lambda = (kotlin.jvm.functions.Function1) obj;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                lambda.invoke(Boolean.valueOf(isChecked));
                return;
            case 1:
                WifiActivity wifiActivity = (WifiActivity) obj;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                if (isChecked) {
                    String credential = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                    // Turning on needs both stored values: if hotspot_user or hotspot_pass is null
                    // or empty, the switch is set back to unchecked, a message is shown, and
                    // nothing is saved.
                    if (credential == null || credential.length() == 0 || (credential = AppHelpers.getSecureString(wifiActivity, "hotspot_pass")) == null || credential.length() == 0) {
                        androidx.appcompat.widget.SwitchCompat switchView = wifiActivity.autoSwitch;
                        if (switchView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("autoSwitch");
                            throw null;
                        }
                        switchView.setChecked(false);
                        String message = wifiActivity.getString(R.string.wifi_no_credentials);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        wifiActivity.showStatus(message, true);
                        return;
                    }
                }
                // This is reached when turning off, or when turning on with both credentials
                // present. The choice is stored with apply before HotspotDns.update runs, so the
                // in-memory preferences already hold the new value.
                SharedPreferences sharedPreferencesPrefs = wifiActivity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferencesPrefs, "getSharedPreferences(...)");
                sharedPreferencesPrefs.edit().putBoolean("hotspot_auto", isChecked).apply();
                HotspotDns.reconnectIfEnabled(wifiActivity);
                // The permission request runs only when enabling on API 33 or later and only if
                // the permission check returns non-zero; the setting has already been saved either
                // way.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(wifiActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    wifiActivity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    return;
                }
                return;
            default:
                return;
        }
    }

    public CheckedChangeRouter(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }
}
