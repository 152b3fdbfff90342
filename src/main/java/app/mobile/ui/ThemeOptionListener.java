/*
 * Applies a theme choice on the settings screen. The buttons in the list are checked or unchecked,
 * then the chosen value is saved under "theme" and applied through AppPrefs.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.SettingsActivity;
import app.util.AppPrefs;

import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.List;

public final class ThemeOptionListener implements View.OnClickListener {
    public final List buttons;
    public final SettingsActivity activity;
    public final String value;
    public final int checkedId;

    public ThemeOptionListener(List buttons, SettingsActivity activity, String value, int checkedId) {
        this.buttons = buttons;
        this.activity = activity;
        this.value = value;
        this.checkedId = checkedId;
    }

    @Override
    public final void onClick(View view) {
        String value = this.value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "$value");
        Iterator it = buttons.iterator();
        while (it.hasNext()) {
            // Each entry's first holds a view id; only the button whose id equals checkedId stays checked,
            // and all others are cleared.
            int id = ((Number) ((kotlin.Pair) it.next()).getFirst()).intValue();
            ((MaterialButton) activity.findViewById(id)).setChecked(id == checkedId);
        }
        String theme = AppPrefs.prefs(activity).getString("theme", "system");
        // A missing or null stored theme counts as "system". Tapping the option that is already
        // saved writes nothing and does not reapply the theme.
        if (!(theme != null ? theme : "system").equals(value)) {
            AppPrefs.prefs(activity).edit().putString("theme", value).apply();
            AppPrefs.applyTheme(activity);
        }
    }
}
