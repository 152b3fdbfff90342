/*
 * Groups several MainActivity callbacks in one class, picked by kind: showing or hiding the nav,
 * choosing a tab, passing a tab reselect on to its fragment, and the back-press callback. Choosing
 * the guides tab opens a web page instead of switching tabs and returns false. Every other tab is
 * switched to through selectTab and returns true.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.api.ApiClient;
import app.api.AuthRoutes;
import app.api.Profile;
import app.api.UserSession;
import app.intents.IntentFactory;
import nav.ActivityLauncher;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.widgets.GuidesTabDot;

import java.util.List;

public final class MainNavigationHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final MainActivity activity;

    public MainNavigationHandler(MainActivity mainActivity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        boolean handled = true;
        int visibility = View.VISIBLE;
        switch (this.kind) {
            case 0:
                boolean hidden = ((Boolean) obj).booleanValue();
                View nav = mainActivity.nav;
                if (nav == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("nav");
                    throw null;
                }
                // A true argument means hidden, giving GONE (8); false leaves the value at VISIBLE
                // (0).
                if (hidden) {
                    visibility = View.GONE;
                }
                nav.setVisibility(visibility);
                return unit;
            case 1:
                int tabId = ((Number) obj).intValue();
                if (tabId == R.id.tab_guides) {
                    // guidesOpened is set on every guides tap, before the address is looked up.
                    GuidesTabDot.guidesOpened = true;
                    Profile profile = (Profile) UserSession.userStateFlow.getValue();
                    // The profile's links map supplies the guides address; with no profile or no
                    // guides entry, a fixed address is used instead.
                    String url = profile != null ? (String) profile.links.get("guides") : null;
                    if (url == null) {
                        url = "https://accounts.sample-clinic.example/guides";
                    }
                    ActivityLauncher.launch(mainActivity, IntentFactory.createWebIntent(mainActivity, url, R.id.tab_guides, 8));
                    // Only the guides branch clears handled, so it is the one case that returns
                    // false.
                    handled = false;
                } else {
                    mainActivity.showTab(tabId, true);
                }
                return Boolean.valueOf(handled);
            case 2:
                int reselectedId = ((Number) obj).intValue();
                // The tab's fragment is found by the tag "tab_" followed by its id, so id 5 looks
                // up tab_5; a missing fragment, or one that is not a BackInterceptor, is ignored.
                androidx.fragment.app.Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag("tab_" + reselectedId);
                TabReselectListener backInterceptor = fragment instanceof TabReselectListener ? (TabReselectListener) fragment : null;
                if (backInterceptor != null) {
                    backInterceptor.onTabReselected();
                }
                return unit;
            default:
                androidx.activity.OnBackPressedCallback callback = (androidx.activity.OnBackPressedCallback) obj;
                Intrinsics.checkNotNullParameter(callback, "$this$addCallback");
                // Back on any tab other than home switches to home instead of leaving.
                if (mainActivity.currentTab != R.id.tab_home) {
                    mainActivity.selectTab(R.id.tab_home);
                } else {
                    // Disable this callback so the dispatcher falls through to the default back handling
                    callback.setEnabled(false);
                    // getOnBackPressedDispatcher().onBackPressed() runs while enabled is false, between
                    // the two changes, so this callback does not catch that back press itself.
                    mainActivity.getOnBackPressedDispatcher().onBackPressed();
                    // Setting enabled back to true lets this callback handle the next back press from
                    // home.
                    callback.setEnabled(true);
                }
                return unit;
        }
    }
}
