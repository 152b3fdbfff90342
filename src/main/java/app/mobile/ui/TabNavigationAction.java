/*
 * A no-argument action bound to a HomeFragment and an action code. invoke opens the guides web
 * page for code 0 and SettingsActivity for any other code, and always returns Unit.INSTANCE.
 */
package app.mobile.ui;

import android.content.Intent;

import app.api.ApiClient;
import app.api.AuthRoutes;
import app.api.Profile;
import app.api.UserSession;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.SettingsActivity;
import app.lannoren.mobile.ui.WebPageActivity;

import basics.Unit;

import compat.CompatActivity;

import core.LaunchFlags;

import flow.StateSource;

import functions.Thunk;

import http.ContentType;

import nav.ActivityLauncher;

import runtime.Lambda;

import web.WebIntents;

import java.util.List;
import java.util.Set;

public final class TabNavigationAction extends Lambda implements Thunk {
    /**
     * 0 selects the guides page; every other value opens settings.
     */
    public final int action;
    public final HomeFragment fragment;


    public TabNavigationAction(HomeFragment homeFragment, int i) {
        super(0);
        this.action = i;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        HomeFragment homeFragment = this.fragment;
        switch (action) {
            case 0:
                CompatActivity activity = homeFragment.requireActivity();
                // Sets the process-wide LaunchFlags.externalLaunch flag to true before the guides
                // page is launched; the settings branch leaves it untouched.
                LaunchFlags.externalLaunch = true;
                Profile profile = (Profile) ((StateSource) UserSession.instance.userStateFlow).getValue();
                String str;
                // The "guides" entry of the current profile's links is used when present. If there
                // is no profile or no such entry, the fixed portal address below is used instead.
                if (profile == null || (str = (String) profile.links.get("guides")) == null) {
                    List list = AuthRoutes.authPaths;
                    ContentType mediaType = ApiClient.JSON_MEDIA_TYPE;
                    str = "https://portal.example/guides";
                }
                int tab = BaseTabActivity.DEFAULT_TAB;
                Set pages = WebPageActivity.pageSet;
                // The page intent carries the guides tab id and the value 8, and ActivityLauncher
                // starts it from the fragment's activity.
                ActivityLauncher.launch(activity, WebIntents.pageIntent(activity, str, R.id.tab_guides, 8));
                return unit;
            default:
                int defaultTab = BaseTabActivity.DEFAULT_TAB;
                ActivityLauncher.launch(homeFragment.requireActivity(), new Intent(homeFragment.requireContext(), SettingsActivity.class));
                return unit;
        }
    }
}
