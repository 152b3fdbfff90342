/*
 * The app's "settings" preferences and the theme stored in them: "light", "dark", or anything else
 * (the default "system") to follow the system setting.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public final class AppPrefs {
    private AppPrefs() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Applies the stored theme as the app-wide night mode. */
    public static void applyTheme(Context context) {
        String theme = prefs(context).getString("theme", "system");
        AppCompatDelegate.setDefaultNightMode("light".equals(theme) ? AppCompatDelegate.MODE_NIGHT_NO
                : "dark".equals(theme) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Forgets whether the saved hotspot login was synced with the server or waits to be. */
    public static void clearHotspotState(Context context) {
        app.settings.HotspotSettings.clearSyncState(context);
    }

    /** Forgets the last hotspot login outcome (error and time) and network. */
    public static void clearHotspotStatus(Context context) {
        app.settings.HotspotSettings.clearLoginState(context);
    }
}
