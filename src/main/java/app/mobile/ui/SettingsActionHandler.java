/*
 * Holds the no-argument actions of SettingsActivity, picked by kind: the guides page, the privacy
 * page, ReportActivity, a version check, the system notification settings for this app, and
 * WifiActivity. In-app screens and web pages start through startActivityWithTransition, and web
 * pages are built by IntentFactory.createWebIntent. Every kind returns o8.k_2.a.
 */
package app.mobile.ui;

import android.content.Intent;

import app.api.ApiClient;
import app.api.AuthRoutes;
import app.intents.IntentFactory;
import app.lannoren.mobile.ui.ReportActivity;
import app.lannoren.mobile.ui.SettingsActivity;
import app.lannoren.mobile.ui.WebPageActivity;
import app.lannoren.mobile.ui.WifiActivity;

import java.util.List;
import java.util.Set;

public final class SettingsActionHandler extends c9.i implements b9.a_2 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsActionHandler(SettingsActivity settingsActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final Object b() {
        o8.k_2 unit = o8.k_2.a;
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0:
                Set urls = WebPageActivity.urls;
                List hosts = ApiClient.hosts;
                w9.q_2 baseUrl = AuthRoutes.baseUrl;
                // The guides and privacy pages use fixed addresses rather than the profile links
                // that MainNavigationHandler reads, and both pass 0 and 12 to createWebIntent.
                settingsActivity.startActivityWithTransition(IntentFactory.createWebIntent(settingsActivity, "https://accounts.mobileapp.example/guides", 0, 12));
                return unit;
            case 1:
                Set urls2 = WebPageActivity.urls;
                List hosts2 = ApiClient.hosts;
                w9.q_2 baseUrl2 = AuthRoutes.baseUrl;
                settingsActivity.startActivityWithTransition(IntentFactory.createWebIntent(settingsActivity, "https://accounts.mobileapp.example/privacy", 0, 12));
                return unit;
            case 2:
                settingsActivity.startActivityWithTransition(new Intent(settingsActivity, (Class<?>) ReportActivity.class));
                return unit;
            case 3:
                int defaultIndex = SettingsActivity.DEFAULT_INDEX;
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
                settingsActivity.startActivityWithTransition(new Intent(settingsActivity, (Class<?>) WifiActivity.class));
                return unit;
        }
    }
}
