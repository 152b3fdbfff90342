/*
 * Hosts the main tabbed screen: on creation it either sends a device with no token and no stored
 * data to login, or builds a four-tab bar, restores the saved tab and shows its fragment. Taps,
 * reselects and intents reach selectTab, which opens separate activities for notifications and
 * guides and otherwise asks the bar to switch. The bar then shows the tab through showTab. showTab
 * swaps fragments tagged "tab_<id>" and recolours the root background and status bar icons.
 * currentTab is the shared state: set after each fragment commit, saved under "tab" and read back
 * in onCreate.
 */
package app.lannoren.mobile.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.DeviceTokens;
import app.api.OfflineCache;
import app.api.Profile;
import app.api.UserSession;

import app.lannoren.mobile.R;

import com.google.android.material.card.MaterialCardView;

import app.intents.IntentFactory;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.web.UrlTarget;

import app.mobile.ui.AccountFragment;
import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.DirectoryFragment;
import app.mobile.ui.HomeFragment;
import app.mobile.ui.HostActivity;
import app.mobile.ui.BannerHideRunnable;
import app.mobile.ui.MainNavigationHandler;
import app.mobile.ui.StartupFlow;
import app.mobile.ui.ViewEndAction;

import app.widgets.GuidesTabDot;

import app.lock.LinkValidator;
import app.lock.SecretHolder;

import tasks.SuspendTaskRunner;

import app.util.AppHelpers;

import app.web.TrustedAuthority;
import app.web.Variant;

/** Host activity, owns the pill nav and routes tab taps to fragments. */
public final class MainActivity extends BaseTabActivity implements HostActivity {

    /**
     * Cleared and refilled in onCreate by writing its fields directly; stays null when onCreate
     * takes the login or no-token branch.
     */
    public PillBar nav;
    public MaterialCardView banner;
    /**
     * Bound to the main looper; hideBanner drops every pending post on it, not only banner work.
     */
    public final Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * Only showTab changes this, and only after its transaction commits, so it always names a tab
     * whose fragment is showing.
     */
    public int currentTab = R.id.tab_home;
    /**
     * Set only in the no-token branch, where the layout is never inflated; onNewIntent and
     * onResume return early on it because nav and banner are still null.
     */
    public boolean needsLogin;
    /**
     * Assigned only on the token path, after the bar and first tab are ready.
     */
    public Intent launchIntent;

    /**
     * Launched in onCreate to ask for the notification permission on API 33 and above.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> { });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate().
        SplashScreen.installSplashScreen(this);
        // Must follow the splash install above, which needs to run before the activity is created.
        super.onCreate(savedInstanceState);

        // No device token: a fresh install goes to login, anything else starts the session flow.
        if (!DeviceTokens.hasDeviceToken(this)) {
            needsLogin = true;
            // list() can return null, and null is treated as an empty array, so a missing cache
            // directory counts as empty.
            String[] cachedFiles = OfflineCache.offlineDir(this).list();
            if ((cachedFiles == null ? new String[0] : cachedFiles).length == 0) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
                // Login is shown only when every check fails: empty cache, no push_token, no
                // "reminders" key in either preference file, and an empty or missing hotspot user
                // or password; any one present sends the device to the startup flow instead.
                if (settings.getString("push_token", null) == null) {
                    if (!getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE).contains("reminders")
                            && !getApplicationContext().getSharedPreferences("secure_store", MODE_PRIVATE).contains("reminders")) {
                        String hotspotUser = AppHelpers.getSecureString(this, "hotspot_user");
                        String hotspotPass;
                        if (hotspotUser == null || hotspotUser.length() == 0
                                || (hotspotPass = AppHelpers.getSecureString(this, "hotspot_pass")) == null
                                || hotspotPass.length() == 0) {
                            startActivity(new Intent(this, LoginActivity.class));
                            // Finishing removes this activity so Back from login does not return
                            // to a screen with no layout.
                            finish();
                            return;
                        }
                    }
                }
            }
            // Returns before setContentView, which is why needsLogin must guard later callbacks.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(this, null, 4));
            return;
        }

        setContentView(R.layout.activity_main);
        nav = findViewById(R.id.bottomNav);
        styleSystemBars(this, findViewById(R.id.mainRoot), 0, new MainNavigationHandler(this, 0), 2);
        banner = findViewById(R.id.banner);
        findViewById(R.id.bannerClose).setOnClickListener(v -> hideBanner());

        // With no saved state, or no "tab" key, the screen opens on Home.
        currentTab = savedInstanceState != null ? savedInstanceState.getInt("tab", R.id.tab_home) : R.id.tab_home;

        UserSession.loadCachedUser(this);
        // Clear the bar before the tabs are added again.
        ValueAnimator indicatorAnimator = nav.indicatorAnimator;
        // Cancelled first so a running indicator animation cannot write over the reset below.
        if (indicatorAnimator != null) indicatorAnimator.cancel();
        nav.indicatorProgress = 1.0f;
        nav.removeAllViews();
        nav.tabs.clear();
        // -1 marks no selection until selectTab below picks the restored tab.
        nav.selectedId = -1;
        nav.addTab(R.id.tab_home, R.string.tab_home, R.drawable.ic_home);
        nav.addTab(R.id.tab_search, R.string.tab_search, R.drawable.ic_search);
        nav.addTab(R.id.tab_guides, R.string.tab_guides, R.drawable.ic_book);
        nav.addTab(R.id.tab_account, R.string.tab_account, R.drawable.ic_user);
        // A saved tab that is not on the bar falls back to Home.
        if (!nav.hasTab(currentTab)) currentTab = R.id.tab_home;
        nav.selectTab(currentTab, false);
        // withMotion is false, so the first fragment appears without the fade animations.
        showTab(currentTab, false);

        nav.setOnSelect(new MainNavigationHandler(this, 1));
        nav.setOnReselect(new MainNavigationHandler(this, 2));
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, new MainNavigationHandler(this, 3));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(this, null, 3));
        // A plain first launch shows the intro overlay and fades it out.
        if (savedInstanceState == null && !getIntent().hasExtra("app.lannoren.mobile.OPEN_URL")
                && !getIntent().hasExtra("app.lannoren.mobile.TAB") && !getIntent().hasExtra("app.lannoren.mobile.TAB_ID")
                && !getIntent().getBooleanExtra("app.lannoren.mobile.FROM_NOTIFICATION", false)
                && ValueAnimator.areAnimatorsEnabled()) {
            View intro = LayoutInflater.from(this).inflate(R.layout.view_intro, null);
            // With MATCH_PARENT on both sides the intro covers the whole window above the
            // main layout.
            addContentView(intro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Waits 1100 ms, then fades for 250 ms, so the overlay is gone about 1350 ms after
            // launch.
            intro.animate().alpha(0f).setStartDelay(1100).setDuration(250)
                    .withEndAction(new ViewEndAction(intro, 1));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }

        launchIntent = getIntent();
        // The job returned here is passed to the next runner, so the two startup tasks are linked.
        Job startupJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(this, null, 5));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuspendTaskRunner(
                this, startupJob, null, 14));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The views are not set up in the login branch, so the intent is ignored.
        if (needsLogin) return;
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) return;
        // An external URL is only opened when the intent also carries the app's own key.
        String openUrl = intent.getStringExtra("app.lannoren.mobile.OPEN_URL");
        // The URL and key extras are removed whether or not the key matches, so a rejected URL is
        // not acted on again if the same intent is handled later.
        if (openUrl != null) {
            String callerKey = intent.getStringExtra("app.lannoren.mobile.OWN_KEY");
            boolean ownKey;
            if (callerKey != null) {
                Charset charset = Charsets.UTF_8;
                byte[] callerBytes = callerKey.getBytes(charset);
                byte[] ownBytes = ((String) SecretHolder.SECRET.getValue()).getBytes(charset);
                // Constant-time comparison of the two keys.
                ownKey = MessageDigest.isEqual(callerBytes, ownBytes);
            } else {
                ownKey = false;
            }
            intent.removeExtra("app.lannoren.mobile.OPEN_URL");
            intent.removeExtra("app.lannoren.mobile.OWN_KEY");
            // Both the key match and the URL check are required; otherwise the URL is dropped
            // without a message.
            if (ownKey && LinkValidator.isTrustedUrl(openUrl)) openUrl(openUrl);
        }
        // 0 is the default for a missing extra, so a tab id of 0 is treated as no request.
        int tabId = intent.getIntExtra("app.lannoren.mobile.TAB_ID", 0);
        if (tabId != 0) {
            // Removed before switching so the request is used once.
            intent.removeExtra("app.lannoren.mobile.TAB_ID");
            selectTab(tabId);
        }
        // areEqual accepts null, so a missing TAB extra just skips this step.
        if (Intrinsics.areEqual(intent.getStringExtra("app.lannoren.mobile.TAB"), "notifications")) {
            intent.removeExtra("app.lannoren.mobile.TAB");
            selectTab(R.id.tab_notifications);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (needsLogin) return;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(this, null, 6));
        // selectTab sets this flag when the guides page is opened; it is cleared here so the extra
        // flow runs once per return.
        if (GuidesTabDot.guidesOpened) {
            GuidesTabDot.guidesOpened = false;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(this, null, 7));
        }
    }

    public final void hideBanner() {
        bannerHandler.removeCallbacksAndMessages(null);
        // Fades over 150 ms, then runs the end action with this activity.
        banner.animate().alpha(0).setDuration(150).withEndAction(new BannerHideRunnable(this, 0)).start();
    }

    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        // A trusted authority opens in the app's web screen, marked with the current tab; EXTERNAL
        // goes to the external browser; any other kind is ignored.
        UrlTarget kind = AppHelpers.resolveUriType(uri);
        if (kind instanceof TrustedAuthority) {
            startActivityWithTransition(IntentFactory.createWebIntent(this, url, currentTab, 8));
        } else if (kind.equals(Variant.EXTERNAL)) {
            AppHelpers.openInBrowser(this, uri);
        }
    }

    public final void selectTab(int tabId) {
        // Notifications is not on the bar, so it opens its own screen and currentTab keeps its
        // value.
        if (tabId == R.id.tab_notifications) {
            startActivityWithTransition(new Intent(this, NotificationsActivity.class));
            return;
        }
        if (tabId == R.id.tab_guides) {
            GuidesTabDot.guidesOpened = true;
            Profile profile = UserSession.userStateFlow.getValue();
            String url;
            // Falls back to a fixed guides page when no profile is loaded or the profile has no
            // "guides" link.
            if (profile == null || (url = (String) profile.links.get("guides")) == null) {
                url = "https://accounts.sample-clinic.example/guides";
            }
            startActivityWithTransition(IntentFactory.createWebIntent(this, url, R.id.tab_guides, 8));
            return;
        }
        // Ids not on the bar are ignored; switching happens through the bar's click handling.
        if (nav.hasTab(tabId)) {
            nav.handleTabClick(tabId);
        }
    }

    public final void showTab(int id, boolean withMotion) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Only enter and exit fades are set; pop animations are 0 because tab switches are not put
        // on the back stack.
        if (withMotion) transaction.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast, 0, 0);
        Iterable<Fragment> fragments = supportFragmentManager.getFragments();
        // Hide every other tab fragment.
        for (Fragment fragment : fragments) {
            String tag = fragment.getTag();
            if (tag != null && StringsKt.startsWith(tag, "tab_", false)
                    && !Intrinsics.areEqual(fragment.getTag(), "tab_" + id) && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment existing = getSupportFragmentManager()
                .findFragmentByTag("tab_" + id);
        if (existing == null) {
            // Any id other than search or account gets a HomeFragment.
            Fragment created = id == R.id.tab_search ? new DirectoryFragment()
                    : id == R.id.tab_account ? new AccountFragment() : new HomeFragment();
            transaction.add(R.id.tabContainer, created, "tab_" + id);
        } else {
            transaction.show(existing);
        }
        // Commits at once and is allowed after state is saved, so the fragment is showing before
        // currentTab is updated.
        transaction.commitNowAllowingStateLoss();
        currentTab = id;

        boolean heroTab = id == R.id.tab_home || id == R.id.tab_search;
        // Masks uiMode with UI_MODE_NIGHT_MASK (0x30) and compares with UI_MODE_NIGHT_YES (32).
        boolean nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        View mainRoot = findViewById(R.id.mainRoot);
        int colorRes = heroTab ? R.color.hero : R.color.bg;
        // Dark status bar icons are used only on non-hero tabs in day mode; for example Account by
        // day gives true, and Home gives false in either mode.
        boolean lightStatusBars = !heroTab && !nightMode;

        // The second layer of the root background carries the page colour.
        Drawable background = mainRoot.getBackground();
        LayerDrawable layerDrawable = background instanceof LayerDrawable ? (LayerDrawable) background : null;
        Drawable drawable = layerDrawable != null ? layerDrawable.getDrawable(1) : null;
        ColorDrawable colorDrawable = drawable instanceof ColorDrawable ? (ColorDrawable) drawable : null;
        // If the background is not a layer list whose second layer is a plain colour, the method
        // returns, leaving both the colour and the status bar icons unchanged.
        if (colorDrawable == null) return;
        colorDrawable.setColor(ContextCompat.getColor(this, colorRes));
        Window window = getWindow();
        // The compat controller picks the window's own insets controller on API 30 and above and
        // the window-based one on older versions.
        new WindowInsetsControllerCompat(window, mainRoot).setAppearanceLightStatusBars(lightStatusBars);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, which falls back to Home if this id is not on the bar.
        outState.putInt("tab", currentTab);
    }
}
