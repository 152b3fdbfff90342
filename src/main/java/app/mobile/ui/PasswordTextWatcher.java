/*
 * Updates the password field's helper text after each edit. It shows a hint when
 * arabicPattern finds a match, otherwise a characters hint when passwordCharsPattern does
 * not match the whole text, and no hint when neither applies.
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
        String text;
        String helperText = null;
        if (editable != null) {
            text = editable.toString();
        } else {
            text = null;
        }
        // A null Editable becomes empty, so both checks always run on a string.
        if (text == null) {
            text = "";
        }
        kotlin.text.Regex arabicPattern = UsernameFilter.arabicPattern;
        // The Arabic hint takes priority, and the characters check runs only when it does not
        // match, so at most one hint shows.
        if (arabicPattern.containsMatchIn(text)) {
            helperText = this.activity.getString(R.string.wifi_arabic_pass);
        } else {
            kotlin.text.Regex allowedPattern = UsernameFilter.passwordCharsPattern;
            if (!allowedPattern.matches(text)) {
                helperText = this.activity.getString(R.string.wifi_pass_chars);
            }
        }
        // Passing null clears any hint left by an earlier edit.
        this.layout.setHelperText(helperText);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
