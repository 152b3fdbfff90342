/*
 * Routes a CompoundButton's checked change to one of three behaviours chosen by kind, with target
 * holding whatever that behaviour needs. Kind 0 passes the new state to a stored b9.l_2 function.
 * Kind 1 saves WifiActivity's hotspot_auto preference and may request notification permission. Any
 * other kind updates a Chip's group tracker before forwarding to the chip's own listener. The
 * one-argument constructor always makes kind 0, and the two-argument one stores any callback with
 * any kind.
 */
package app.mobile.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import f0.AppHelpers;
import app.hotspot.HotspotDns;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.SettingsActivity;
import app.lannoren.mobile.ui.WifiActivity;

import com.google.android.material.chip.Chip;

public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeRouter(b9.l_2 transform) {
        this.kind = 0;
        // The cast to c9.i means the function passed in must also be a c9.i, or construction fails
        // with a ClassCastException.
        this.target = (c9.i) transform;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int which = this.kind;
        Object obj = this.target;
        switch (which) {
            case 0:
                c9.i lambda = (c9.i) obj;
                int defaultIndex = SettingsActivity.DEFAULT_INDEX;
                c9.h_2.e(compoundButton, "<anonymous parameter 0>");
                ((b9.l_2) lambda).i(Boolean.valueOf(isChecked));
                return;
            case 1:
                WifiActivity wifiActivity = (WifiActivity) obj;
                int defaultMode = WifiActivity.defaultMode;
                c9.h_2.e(compoundButton, "<anonymous parameter 0>");
                if (isChecked) {
                    String credential = AppHelpers.getSecureString(wifiActivity, "hotspot_user");
                    // Turning on needs both stored values: if hotspot_user or hotspot_pass is null
                    // or empty, the switch is set back to unchecked, a message is shown, and
                    // nothing is saved.
                    if (credential == null || credential.length() == 0 || (credential = AppHelpers.getSecureString(wifiActivity, "hotspot_pass")) == null || credential.length() == 0) {
                        n.q2_2 switchView = wifiActivity.autoSwitch;
                        if (switchView == null) {
                            c9.h_2.i("autoSwitch");
                            throw null;
                        }
                        switchView.setChecked(false);
                        String message = wifiActivity.getString(R.string.wifi_no_credentials);
                        c9.h_2.d(message, "getString(...)");
                        wifiActivity.showMessage(message, true);
                        return;
                    }
                }
                // This is reached when turning off, or when turning on with both credentials
                // present. The choice is stored with apply before HotspotDns.update runs, so the
                // in-memory preferences already hold the new value.
                SharedPreferences sharedPreferencesPrefs = wifiActivity.getApplicationContext().getSharedPreferences("settings", 0);
                c9.h_2.d(sharedPreferencesPrefs, "getSharedPreferences(...)");
                sharedPreferencesPrefs.edit().putBoolean("hotspot_auto", isChecked).apply();
                HotspotDns.update(wifiActivity);
                // The permission request runs only when enabling on API 33 or later and only if
                // the permission check returns non-zero; the setting has already been saved either
                // way.
                if (isChecked && Build.VERSION.SDK_INT >= 33 && g1.e_2.a(wifiActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    wifiActivity.notificationPermissionLauncher.x("android.permission.POST_NOTIFICATIONS");
                    return;
                }
                return;
            default:
                Chip chip = (Chip) obj;
                z5.f_2 chipGroupHolder = chip.O;
                if (chipGroupHolder != null) {
                    u.h1_2 selectionTracker = (u.h1_2) ((y.b_2) chipGroupHolder).a;
                    // Checking calls a(chip) and unchecking calls e(chip, b) on the tracker, and
                    // d() runs only when that call returns true.
                    if (isChecked ? selectionTracker.a(chip) : selectionTracker.e(chip, selectionTracker.b)) {
                        selectionTracker.d();
                    }
                }
                // The chip's own listener in field N, if set, is called after the group update,
                // with the same button and state.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.N;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }

    public CheckedChangeRouter(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }
}
