/*
 * Watches the username field. It shows a helper hint when arabicPattern finds a match and
 * rewrites the field to its normalized form. The rewrite calls setText on the same field, which
 * fires this watcher again, so the shared changeFlag is raised around it and an early return skips
 * the nested call. The caret is then placed using a second normalized string, computed from the
 * raw text and the old caret index.
 */
package app.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WifiActivity;

import app.hotspot.UsernameFilter;

import com.google.android.material.textfield.TextInputLayout;

public final class UserNameTextWatcher implements TextWatcher {
    public final kotlin.jvm.internal.Ref.BooleanRef changeFlag;
    public final WifiActivity activity;
    public final TextInputLayout layout;

    public UserNameTextWatcher(kotlin.jvm.internal.Ref.BooleanRef flag, TextInputLayout textInputLayout, WifiActivity wifiActivity) {
        this.changeFlag = flag;
        this.layout = textInputLayout;
        this.activity = wifiActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String helperText;
        boolean clampToEnd;
        kotlin.jvm.internal.Ref.BooleanRef flag = this.changeFlag;
        // The flag is set while this watcher rewrites the field, and returning here stops the
        // recursion caused by setText.
        if (flag.element) {
            return;
        }
        String text = editable != null ? editable.toString() : null;
        if (text == null) {
            text = "";
        }
        kotlin.text.Regex arabicPattern = UsernameFilter.arabicPattern;
        if (arabicPattern.containsMatchIn(text)) {
            helperText = this.activity.getString(R.string.wifi_arabic_user);
        } else {
            helperText = null;
        }
        this.layout.setHelperText(helperText);
        String normalized = UsernameFilter.normalizeUsername(text);
        // Text that is already normalized needs no rewrite, which also ends the cycle if the flag
        // was ever missed.
        if (normalized.equals(text)) {
            return;
        }
        WifiActivity wifiActivity = this.activity;
        TextView userInput = wifiActivity.userInput;
        if (userInput != null) {
            int selectionStart = userInput.getSelectionStart();
            // A negative selection start, meaning there is no caret, is treated as index 0.
            if (selectionStart < 0) {
                selectionStart = 0;
            }
            String normalizedBeforeCaret = UsernameFilter.normalizeUsername(kotlin.text.StringsKt.take(text, selectionStart));
            flag.element = true;
            TextView input = this.activity.userInput;
            if (input != null) {
                input.setText(normalized);
                EditText editText = this.activity.userInput;
                if (editText != null) {
                    if (normalizedBeforeCaret.length() > normalized.length()) {
                        clampToEnd = true;
                    } else {
                        clampToEnd = false;
                    }
                    // The caret goes to the second string's length, clamped to the new text's
                    // length; for example, lengths 7 and 5 put it at 5. The flag is cleared only
                    // after both setText and setSelection.
                    editText.setSelection(clampToEnd ? normalized.length() : normalizedBeforeCaret.length());
                    flag.element = false;
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("user");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("user");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("user");
        throw null;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
