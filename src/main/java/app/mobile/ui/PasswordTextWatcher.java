/*
 * Updates the password field's helper text after each edit. It shows a hint when
 * arabicDigitPattern finds a match, otherwise a characters hint when the c check of
 * lenientUsernamePattern fails, and no hint when neither applies.
 */
package app.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WifiActivity;

import app.hotspot.UsernameFilter;

import com.google.android.material.textfield.TextInputLayout;

public final class PasswordTextWatcher implements TextWatcher {
    public final TextInputLayout layout;
    public final WifiActivity activity;

    public PasswordTextWatcher(TextInputLayout textInputLayout, WifiActivity wifiActivity) {
        this.layout = textInputLayout;
        this.activity = wifiActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String str;
        String str2 = null;
        if (editable != null) {
            str = editable.toString();
        } else {
            str = null;
        }
        // A null Editable becomes empty, so both checks always run on a string.
        if (str == null) {
            str = "";
        }
        k9.f_2 arabicPattern = UsernameFilter.arabicDigitPattern;
        arabicPattern.getClass();
        // The Arabic hint takes priority, and the characters check runs only when it does not
        // match, so at most one hint shows.
        if (arabicPattern.F.matcher(str).find()) {
            str2 = this.activity.getString(R.string.wifi_arabic_pass);
        } else {
            k9.f_2 allowedPattern = UsernameFilter.lenientUsernamePattern;
            if (!allowedPattern.c(str)) {
                str2 = this.activity.getString(R.string.wifi_pass_chars);
            }
        }
        // Passing null clears any hint left by an earlier edit.
        this.layout.setHelperText(str2);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
