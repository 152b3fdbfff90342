/*
 * A no-argument action bound to a HomeFragment and an action code. invoke opens the guides web
 * page for code 0 and SettingsActivity for any other code, and always returns Unit.INSTANCE.
 */
package app.mobile.ui;

import android.content.Intent;

import app.api.Profile;
import app.api.UserSession;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.SettingsActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.intents.IntentFactory;

public final class TabNavigationAction extends Lambda implements Function0 {
    /**
     * 0 selects the guides page; every other value opens settings.
     */
    public final int action;
    public final HomeFragment fragment;

    public TabNavigationAction(HomeFragment homeFragment, int action) {
        super(0);
        this.action = action;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        HomeFragment homeFragment = this.fragment;
        switch (action) {
            case 0:
                BaseTabActivity activity = (BaseTabActivity) homeFragment.requireActivity();
                Profile profile = UserSession.userStateFlow.getValue();
                String url;
                // The "guides" entry of the current profile's links is used when present. If there
                // is no profile or no such entry, the fixed portal address below is used instead.
                if (profile == null || (url = (String) profile.links.get("guides")) == null) {
                    url = "https://sample-clinic.example/guides";
                }
                // The page intent carries the guides tab id and the value 8, and it is started
                // with the page transition from the fragment's activity.
                activity.startActivityWithTransition(IntentFactory.createWebIntent(activity, url, R.id.tab_guides, 8));
                return unit;
            default:
                ((BaseTabActivity) homeFragment.requireActivity()).startActivityWithTransition(new Intent(homeFragment.requireContext(), SettingsActivity.class));
                return unit;
        }
    }
}
