/*
 * Binds a web screen's views once in the constructor, installs the WebView clients and toolbar
 * listeners, and keeps the title, back button, progress bar, loading skeleton and offline view in
 * step with page loads. The helper classes in this package hold this controller and read or write
 * its public fields directly, so those fields are shared state. Loading starts with the skeleton
 * pulsing, and onPageLoaded or ResetAction kind 0 then calls showWebView to replace the skeleton
 * with the page. The loadFailed flag blocks that loaded state, and titleFrozen blocks incoming
 * titles until onPageLoaded clears it.
 */
package app.web;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mobile.ui.ScreenFunction;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WebPageActivity;

import app.api.AuthRoutes;

import app.mobile.ui.ItemClickListener;
import app.mobile.ui.PageWebViewClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Drives a web page screen: WebView clients, toolbar, menu sheet, loading skeleton and offline
 * view.
 */
public final class WebPageController {

    public final WebPageActivity activity;
    public final String defaultTitle;

    public final WebView webView;
    public final TextView titleView;
    public final View backButton;
    public final LinearProgressIndicator progressBar;
    public final View skeletonView;
    public final View offlineView;

    public final FileChooserHolder fileChooser;
    public final ScreenFunction backAction;

    /**
     * showWebView removes skeletonTask through this handler, which only affects a reveal queued on
     * this same handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ArrayList pendingCallbacks = new ArrayList<>();

    /**
     * Delayed skeleton reveal; cancelled by [showWebView].
     */
    public final FadeRunnable skeletonTask = new FadeRunnable(this, 0);

    /**
     * While true, [onPageLoaded] leaves the page state alone.
     */
    public boolean loadFailed;

    /**
     * While true, received titles are ignored. Cleared by [onPageLoaded].
     */
    public boolean titleFrozen;

    /**
     * Kept so that a restart or FadeRunnable kind 1 can cancel the endless pulse; it is null only
     * until the constructor calls startSkeletonPulse.
     */
    public ObjectAnimator pulseAnimator;

    public static final Regex HASH64_PATTERN = new Regex("^[A-Za-z0-9]{64}$");

    public static final Regex HASH40_PATTERN = new Regex("^[A-Za-z0-9]{40}$");

    public boolean titleLoaded;

    /**
     * Every view is looked up before any client or listener is attached, because those objects
     * read these fields, and the skeleton pulse starts last, once skeletonView is set.
     */
    public WebPageController(WebPageActivity activity, View root, String defaultTitle, FileChooserHolder fileChooser, ScreenFunction backAction) {
        Intrinsics.checkNotNullParameter(fileChooser, "fileChooser");
        this.activity = activity;
        this.defaultTitle = defaultTitle;
        this.fileChooser = fileChooser;
        this.backAction = backAction;

        View webViewRaw = root.findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(webViewRaw, "findViewById(...)");
        this.webView = (WebView) webViewRaw;
        // The title, back and progress views are searched only inside the webBar view, while the
        // WebView, skeleton and offline view come from root.
        View barView = root.findViewById(R.id.webBar);
        Intrinsics.checkNotNullExpressionValue(barView, "findViewById(...)");
        View titleRaw = barView.findViewById(R.id.topBarTitle);
        Intrinsics.checkNotNullExpressionValue(titleRaw, "findViewById(...)");
        this.titleView = (TextView) titleRaw;
        View backRaw = barView.findViewById(R.id.topBarBack);
        Intrinsics.checkNotNullExpressionValue(backRaw, "findViewById(...)");
        this.backButton = backRaw;
        View progressRaw = barView.findViewById(R.id.topBarProgress);
        Intrinsics.checkNotNullExpressionValue(progressRaw, "findViewById(...)");
        this.progressBar = (LinearProgressIndicator) progressRaw;
        View skeletonRaw = root.findViewById(R.id.webSkeleton);
        Intrinsics.checkNotNullExpressionValue(skeletonRaw, "findViewById(...)");
        this.skeletonView = skeletonRaw;
        View offlineRaw = root.findViewById(R.id.webOffline);
        Intrinsics.checkNotNullExpressionValue(offlineRaw, "findViewById(...)");
        this.offlineView = offlineRaw;

        // ResetAction kind 0 is passed as the callback; when run, it hides the progress bar and
        // reveals the page the same way a finished load does.
        AppHelpers.configureWebView(webView, new ResetAction(this, 0));

        PageWebViewClient webViewClient = new PageWebViewClient(1, this);
        webView.setWebViewClient(webViewClient);

        PageChromeClient webChromeClient = new PageChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        // The default title shows until a received or loaded title replaces it.
        titleView.setText(defaultTitle);

        View moreButton = barView.findViewById(R.id.topBarMore);
        Intrinsics.checkNotNull(moreButton);
        moreButton.setVisibility(View.VISIBLE);
        // The ToolbarClickListener button selects the behaviour: 0 opens the menu sheet, 1 handles the
        // back button, 2 retries from the offline view.
        moreButton.setOnClickListener(new ToolbarClickListener(this, 0));

        backButton.setOnClickListener(new ToolbarClickListener(this, 1));

        offlineView.findViewById(R.id.offlineRetry).setOnClickListener(new ToolbarClickListener(this, 2));

        // The skeleton pulses from the start; showWebView later fades it out, and FadeRunnable
        // kind 1 cancels the pulse.
        startSkeletonPulse();
        updateBackButton();
    }

    /**
     * Whether the URI is the app host's /login page (trailing slashes ignored).
     */
    public static boolean isLoginUri(Uri uri) {
        // The authority is lowercased with Locale.ROOT so the comparison does not depend on the
        // device language, such as the Turkish dotted I; a null authority is compared as null.
        String authority = uri.getAuthority();
        String lowerCase = null;
        if (authority != null) {
            lowerCase = authority.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        }
        if (!Intrinsics.areEqual(lowerCase, AuthRoutes.hostAuthority())) return false;
        String path = uri.getPath();
        // Only the exact path counts: /login/ matches, while /login/reset does not.
        return Intrinsics.areEqual(path != null ? StringsKt.trimEnd(path, '/') : null, "/login");
    }

    /**
     * Adds a menu row with the given icon and label; a click on it is handled with the dialog and
     * the action.
     */
    public static final void addMenuRow(WebPageController controller, LinearLayout rows, BottomSheetDialog dialog, int iconRes, int labelRes, Function0 action) {
        // The row is inflated with rows as its parent but not attached, so its layout attributes
        // resolve against rows and addView adds it exactly once.
        View row = LayoutInflater.from(controller.activity).inflate(R.layout.item_row, rows, false);
        ((ImageView) row.findViewById(R.id.rowIcon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.rowLabel)).setText(labelRes);
        View chevron = row.findViewById(R.id.rowChevron);
        Intrinsics.checkNotNullExpressionValue(chevron, "findViewById(...)");
        chevron.setVisibility(View.GONE);
        row.setOnClickListener(new ItemClickListener(dialog, action));
        // Each row fills the sheet's width.
        rows.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Page title cut at the first " · " and trimmed; falls back to the default title when it is
     * blank, a URL or contains the site host.
     */
    public final String cleanTitle(String raw) {
        String title = null;
        if (raw != null) {
            // The title is cut at the first separator, so 'Grades · Portal' becomes 'Grades';
            // without a separator the whole string is kept.
            int separator = raw.indexOf(" \u00b7 ");
            if (separator != -1) {
                raw = raw.substring(0, separator);
            }
            title = StringsKt.trim(raw).toString();
        }
        // A null raw title becomes the empty string here, so it falls back to defaultTitle like a
        // blank one.
        if (title == null) title = "";
        if (StringsKt.isBlank(title) || StringsKt.startsWith(title, "http", false) || title.contains("sample-clinic.example")) {
            return defaultTitle;
        }
        return title;
    }

    /**
     * Offset from the current history entry to the nearest earlier entry that is not a login page
     * on the app host, or null if there is none.
     */
    public final Integer loginBackSteps() {
        // The scan works on a snapshot copy of the history, so navigation during the scan cannot
        // shift the indices.
        WebBackForwardList backForward = webView.copyBackForwardList();
        Intrinsics.checkNotNullExpressionValue(backForward, "copyBackForwardList(...)");
        // The scan starts one entry before the current one and walks back while entries are login
        // pages on the app host.
        int cursor = backForward.getCurrentIndex() - 1;
        while (cursor >= 0) {
            Uri previousUri = Uri.parse(backForward.getItemAtIndex(cursor).getUrl());
            Intrinsics.checkNotNullExpressionValue(previousUri, "parse(...)");
            String authority = previousUri.getAuthority();
            String lowerAuthority = null;
            if (authority != null) {
                lowerAuthority = authority.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerAuthority, "toLowerCase(...)");
            }
            // An entry on another host ends the scan and becomes the target.
            if (!Intrinsics.areEqual(lowerAuthority, AuthRoutes.hostAuthority())) break;
            // Login, web-login and OAuth authorize paths are all skipped.
            Set loginPaths = AppHelpers.setOf(new String[]{"/login", "/mobile/web-login", "/oauth/authorize"});
            String path = previousUri.getPath();
            if (!loginPaths.contains(path != null ? StringsKt.trimEnd(path, '/') : null)) {
                break;
            }
            cursor--;
        }
        // For example, with current index 5, entries 4 and 3 at /login and /oauth/authorize on the
        // host, and entry 2 elsewhere, cursor stops at 2 and the result is 2 - 5 = -3, a backward
        // step count. If every earlier entry is a login page, cursor reaches -1 and null is
        // returned.
        return (cursor >= 0) ? Integer.valueOf(cursor - backForward.getCurrentIndex()) : null;
    }

    /**
     * Cancels the pending skeleton reveal, fades the skeleton out and reveals the WebView with a
     * short lift and fade.
     */
    public final void showWebView() {
        // Removing the queued reveal first keeps a late kind-0 FadeRunnable from showing the
        // skeleton over a page that has already loaded.
        mainHandler.removeCallbacks(skeletonTask);
        View view = this.skeletonView;
        // The fade-out runs only while the skeleton is visible; its end action, FadeRunnable kind
        // 1, sets it GONE, resets its alpha and cancels the pulse.
        if (view.getVisibility() == View.VISIBLE) {
            view.animate().alpha(0.0f).setDuration(150L).withEndAction(new FadeRunnable(this, 1)).start();
        }
        WebView web = this.webView;
        web.setAlpha(0.4f);
        // The WebView starts 8 dp lower, which is 24 px at density 3.0, and animates up to 0 while
        // its alpha goes from 0.4 to 1 over 180 ms.
        web.setTranslationY(8 * activity.getResources().getDisplayMetrics().density);
        web.animate().alpha(1.0f).translationY(0.0f).setDuration(180L).start();
    }

    /**
     * Applies the loaded state: hides the progress bar and skeleton, sets the page title and
     * updates the back button. Does nothing while [loadFailed] is set.
     */
    public final void onPageLoaded() {
        // The flag is cleared before the loadFailed check, so even a failed load lets later titles
        // through.
        titleFrozen = false;
        if (loadFailed) return;
        titleLoaded = true;
        progressBar.setVisibility(View.GONE);
        showWebView();
        // The cleaned WebView title replaces whatever PageChromeClient set earlier.
        String cleanTitle = cleanTitle(this.webView.getTitle());
        this.titleView.setText(cleanTitle);
        updateBackButton();
    }

    /** Restarts the endless alpha pulse on the skeleton. */
    public final void startSkeletonPulse() {
        ValueAnimator animator = this.pulseAnimator;
        // Cancelling first keeps two endless animators from driving the same view's alpha.
        if (animator != null) animator.cancel();
        ObjectAnimator animation = ObjectAnimator.ofFloat(skeletonView.findViewById(R.id.skeletonPulse), View.ALPHA, 1.0f, 0.55f);
        animation.setDuration(700L);
        // Reversing without end, alpha swings 1 to 0.55 and back every 1.4 s until cancelled.
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.start();
        this.pulseAnimator = animation;
    }

    /**
     * Shows the back button and sets the title's start padding, which is none while the back
     * button is visible.
     */
    public final void updateBackButton() {
        View back = this.backButton;
        back.setVisibility(View.VISIBLE);
        // The padding is 16 dp in pixels, truncated by the int cast, so density 2.75 gives 44 px.
        int padding = back.getVisibility() == View.VISIBLE ? 0 : (int) (16 * activity.getResources().getDisplayMetrics().density);
        this.titleView.setPaddingRelative(padding, 0, 0, 0);
    }
}
