/*
 * Holds the no-argument actions of SettingsActivity, picked by kind: the guides page, the privacy
 * page, ReportActivity, a version check, the system notification settings for this app, and
 * WifiActivity. In-app screens and web pages start through startActivityWithTransition, and web
 * pages are built by IntentFactory.createWebIntent. Every kind returns kotlin.Unit.INSTANCE.
 */
package app.mobile.ui;

import android.content.Intent;

import app.intents.IntentFactory;
import app.lannoren.mobile.ui.ReportActivity;
import app.lannoren.mobile.ui.SettingsActivity;
import app.lannoren.mobile.ui.WifiActivity;

public final class SettingsActionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsActionHandler(SettingsActivity settingsActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The guides and privacy pages use fixed addresses rather than the profile links
                // that MainNavigationHandler reads, and both pass 0 and 12 to createWebIntent.
                settingsActivity.startActivityWithTransition(IntentFactory.createWebIntent(settingsActivity, "https://accounts.sample-clinic.example/guides", 0, 12));
                return unit;
            case 1:
                settingsActivity.startActivityWithTransition(IntentFactory.createWebIntent(settingsActivity, "https://accounts.sample-clinic.example/privacy", 0, 12));
                return unit;
            case 2:
                settingsActivity.startActivityWithTransition(new Intent(settingsActivity, ReportActivity.class));
                return unit;
            case 3:
                // checkVersion gets true here, so this path always starts the check with that flag
                // set.
                settingsActivity.checkVersion(true);
                return unit;
            case 4:
                // The action and extra key are the standard Android ones for an app's notification
                // settings screen, and the package name points it at this app; this is the only
                // action that uses plain startActivity.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", settingsActivity.getPackageName());
                settingsActivity.startActivity(intent);
                return unit;
            default:
                // Any kind other than 0 to 4 opens WifiActivity.
                settingsActivity.startActivityWithTransition(new Intent(settingsActivity, WifiActivity.class));
                return unit;
        }
    }
}
