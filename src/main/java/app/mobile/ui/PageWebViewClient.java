/*
 * A single WebViewClient serves two screens, and the mode decides how host is cast: 0 as
 * LoginActivity, anything else as WebPageController. On the login screen, page starts and finishes
 * toggle the progress and loading views and feed each new URL to handleAuthRedirect, while lastUrl
 * marks a URL the activity loaded itself so it is not handled as a redirect. On the page screen,
 * starts, finishes and errors drive the progress bar, skeleton, offline view and title. A finished
 * login page there can trigger an automatic sign-in attempt, rate-limited through timestamps in
 * pendingCallbacks. Both modes sort link navigations through resolveUriType into loading in place,
 * opening in the browser or blocking.
 */
package app.mobile.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.AuthRoutes;
import app.api.DeviceTokens;
import actions.ScreenActionCoroutine;
import app.lannoren.mobile.ui.LoginActivity;
import app.lannoren.mobile.ui.WebPageActivity;
import app.util.AppHelpers;
import app.web.FadeRunnable;
import app.web.TrustedAuthority;
import app.web.Variant;
import app.web.WebPageController;

import java.util.ArrayList;

// WebViewClient shared by two in-app browsers; the mode picks the host:
//   mode 0 → LoginActivity
//   any other mode → WebPageController of a WebPageActivity
public final class PageWebViewClient extends WebViewClient {
    /**
     * 0 means a LoginActivity host and any other value a WebPageController host; a host of the
     * wrong type fails with a ClassCastException at the first callback.
     */
    public final int mode;
    public final Object host;

    public PageWebViewClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                LoginActivity loginActivity = (LoginActivity) this.host;
                View progressIndicator = loginActivity.progressIndicator;
                if (progressIndicator != null) {
                    // The login progress indicator appears for every page start, even one that
                    // is not inspected below.
                    progressIndicator.setVisibility(View.VISIBLE);
                    // A URL that differs from lastUrl is inspected at once with true for a started
                    // load; lastUrl is cleared so a later load of that same URL is inspected as
                    // well.
                    if (url != null && !url.equals(loginActivity.lastUrl)) {
                        loginActivity.lastUrl = null;
                        Uri parse = Uri.parse(url);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                        loginActivity.handleAuthRedirect(parse, true);
                        return;
                    }
                    return;
                }
                // If the indicator field is still null, the callback ends in a
                // NullPointerException from throw null after this call.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                WebPageController webPageController = (WebPageController) this.host;
                // A new load hides any offline view left by an earlier error and shows the
                // progress bar.
                webPageController.offlineView.setVisibility(View.GONE);
                webPageController.progressBar.setVisibility(View.VISIBLE);
                // Before a first page has finished, titleLoaded is false and no skeleton is
                // queued; afterwards the skeleton task is posted to run 150 ms later, and only
                // when the skeleton is not already visible.
                if (webPageController.titleLoaded && webPageController.skeletonView.getVisibility() != View.VISIBLE) {
                    webPageController.mainHandler.postDelayed(webPageController.skeletonTask, 150L);
                    return;
                }
                return;
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        switch (this.mode) {
            // Only mode 1 refreshes the back button on history changes; mode 0 and any mode above
            // 1 fall to the default WebViewClient behavior.
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                ((WebPageController) this.host).updateBackButton();
                return;
            default:
                super.doUpdateVisitedHistory(view, url, isReload);
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        int mode = this.mode;
        Object host = this.host;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        switch (mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) host;
                View progressIndicator = loginActivity.progressIndicator;
                if (progressIndicator != null) {
                    progressIndicator.setVisibility(View.GONE);
                    // Once tokenHandled is set, finished loads only hide the progress indicator
                    // and leave the loading view and the URL alone.
                    if (!loginActivity.tokenHandled) {
                        View loadingView = loginActivity.loadingView;
                        if (loadingView != null) {
                            // The loading overlay fades to transparent over 150 ms before the
                            // finished URL is inspected.
                            loadingView.animate().alpha(0.0f).setDuration(150L)
                                    .withEndAction(new ViewEndAction(loadingView, 0)).start();
                            if (url != null) {
                                // The URL that was just loaded on purpose is not handled again.
                                String newUrl = url.equals(loginActivity.lastUrl) ? null : url;
                                if (newUrl != null) {
                                    Uri parse = Uri.parse(newUrl);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                                    // false marks a finished load, whereas onPageStarted passes
                                    // true for the same kind of inspection.
                                    loginActivity.handleAuthRedirect(parse, false);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loading");
                        throw null;
                    }
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            default:
                WebPageController webPageController = (WebPageController) host;
                View progressBar = webPageController.progressBar;
                WebPageActivity webPageActivity = webPageController.activity;
                ArrayList attemptTimes = webPageController.pendingCallbacks;
                // While titleFrozen is true, a finished load changes nothing, so the progress bar
                // and skeleton stay as a sign-in attempt left them.
                if (!webPageController.titleFrozen) {
                    if (url != null) {
                        Uri pageUri = Uri.parse(url);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pageUri, "parse(...)");
                        long currentTimeMillis = System.currentTimeMillis();
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attemptTimes, "<this>");
                        // Keep only the timestamps of the last minute.
                        kotlin.collections.IntIterator it = new kotlin.ranges.IntRange(0, kotlin.collections.CollectionsKt.getLastIndex(attemptTimes)).iterator();
                        int kept = 0;
                        while (it.hasNext()) {
                            int index = it.nextInt();
                            Object timestamp = attemptTimes.get(index);
                            if (currentTimeMillis - ((Number) timestamp).longValue() <= 60000) {
                                if (kept != index) {
                                    attemptTimes.set(kept, timestamp);
                                }
                                kept++;
                            }
                        }
                        // Slots from kept to the end are removed back to front.
                        if (kept < attemptTimes.size()) {
                            int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(attemptTimes);
                            if (kept <= lastIndex) {
                                while (true) {
                                    attemptTimes.remove(lastIndex);
                                    if (lastIndex == kept) {
                                        break;
                                    }
                                    lastIndex--;
                                }
                            }
                        }
                        // At most two attempts per minute.
                        if (!webPageController.titleFrozen && WebPageController.isLoginUri(pageUri)) {
                            // An attempt also needs a stored device token; with no token, or with
                            // 2 attempts already within the last 60 s, the login page is shown
                            // normally below.
                            if (DeviceTokens.hasDeviceToken(webPageActivity) && attemptTimes.size() < 2) {
                                FadeRunnable fadeRunnable = webPageController.skeletonTask;
                                androidx.lifecycle.LifecycleCoroutineScope lifecycleScope = androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(webPageActivity);
                                // titleFrozen is set before the attempt starts so that loads
                                // finishing meanwhile are ignored, and the current time is
                                // recorded to count toward the limit.
                                webPageController.titleFrozen = true;
                                attemptTimes.add(Long.valueOf(System.currentTimeMillis()));
                                // Any queued delayed skeleton is cancelled and the skeleton runs
                                // at once if hidden, so the attempt shows progress without waiting
                                // 150 ms.
                                webPageController.mainHandler.removeCallbacks(fadeRunnable);
                                progressBar.setVisibility(View.VISIBLE);
                                if (webPageController.skeletonView.getVisibility() != View.VISIBLE) {
                                    fadeRunnable.run();
                                }
                                // The attempt runs in ScreenActionCoroutine with the controller
                                // and code 8; returning here keeps the login page itself hidden.
                                kotlinx.coroutines.BuildersKt.launch(lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScreenActionCoroutine(webPageController, null, 8));
                                return;
                            }
                        }
                    }
                    // A normal finish hides progress and sets titleLoaded, which enables the
                    // delayed skeleton in onPageStarted and the same-page check in
                    // shouldOverrideUrlLoading, then shows the WebView, sets the cleaned page
                    // title and refreshes the back button.
                    progressBar.setVisibility(View.GONE);
                    webPageController.titleLoaded = true;
                    webPageController.showWebView();
                    webPageController.titleView.setText(webPageController.cleanTitle(view.getTitle()));
                    webPageController.updateBackButton();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
        int mode = this.mode;
        Object host = this.host;
        switch (mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(err, "err");
                // Only main-frame failures count, so a failed image or script changes nothing, and
                // after the token is handled errors are ignored too.
                if (request.isForMainFrame() && !loginActivity.tokenHandled) {
                    View loadingView = loginActivity.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        View errorView = loginActivity.errorView;
                        if (errorView != null) {
                            errorView.setVisibility(View.VISIBLE);
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("error");
                        throw null;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loading");
                    throw null;
                }
                return;
            default:
                WebPageController webPageController = (WebPageController) host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(err, "error");
                // A main-frame error hides progress, cancels and hides the skeleton and shows the
                // offline view; the next onPageStarted hides the offline view again.
                if (request.isForMainFrame()) {
                    webPageController.progressBar.setVisibility(View.GONE);
                    webPageController.mainHandler.removeCallbacks(webPageController.skeletonTask);
                    webPageController.skeletonView.setVisibility(View.GONE);
                    webPageController.offlineView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Object host = this.host;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) host;
                Uri url = request.getUrl();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
                // Returning true stops the WebView from loading the URL and false lets it load;
                // resolveUriType gives either a TrustedAuthority carrying its authority or one of
                // the Variant values.
                Object uriType = AppHelpers.resolveUriType(url);
                if (uriType instanceof TrustedAuthority) {
                    // Only the auth host itself stays in the login page.
                    if (!((TrustedAuthority) uriType).authority.equals(AuthRoutes.hostAuthority())) {
                        // Other trusted hosts are opened in the browser only for main-frame
                        // requests; subframe requests are cancelled without opening anything.
                        if (request.isForMainFrame()) {
                            Uri url2 = request.getUrl();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url2, "getUrl(...)");
                            AppHelpers.openInBrowser(loginActivity, url2);
                        }
                        return true;
                    }
                    return false;
                }
                if (uriType.equals(Variant.EXTERNAL)) {
                    if (request.isForMainFrame()) {
                        Uri url2 = request.getUrl();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url2, "getUrl(...)");
                        AppHelpers.openInBrowser(loginActivity, url2);
                    }
                    return true;
                }
                if (uriType.equals(Variant.BLANK)) {
                    return false;
                }
                if (uriType.equals(Variant.UNSUPPORTED)) {
                    return true;
                }
                // A type outside the four cases handled above ends in this throw rather than a
                // return value.
                throw new kotlin.NoWhenBranchMatchedException();
            default:
                WebPageController webPageController = (WebPageController) host;
                View progressBar = webPageController.progressBar;
                Uri requestUrl = request.getUrl();
                kotlin.jvm.internal.Intrinsics.checkNotNull(requestUrl);
                Object pageUriType = AppHelpers.resolveUriType(requestUrl);
                // In this mode every trusted URL loads in place, whatever its authority, unlike
                // the login mode, which keeps only the auth host.
                boolean trusted = pageUriType instanceof TrustedAuthority;
                boolean handled;
                if (!trusted) {
                    if (pageUriType.equals(Variant.EXTERNAL)) {
                        if (request.isForMainFrame()) {
                            AppHelpers.openInBrowser(webPageController.activity, requestUrl);
                        }
                        handled = true;
                    } else if (pageUriType.equals(Variant.BLANK)) {
                        handled = false;
                    } else {
                        if (!pageUriType.equals(Variant.UNSUPPORTED)) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        handled = true;
                    }
                } else {
                    request.isForMainFrame();
                    handled = false;
                }
                // When a main-frame redirect is cancelled as external or blocked, the redirect
                // target is not loaded here, so the loading state is ended and the WebView shown
                // at once.
                if (handled && request.isForMainFrame() && request.isRedirect()) {
                    progressBar.setVisibility(View.GONE);
                    webPageController.titleLoaded = true;
                    webPageController.showWebView();
                }
                // A jump to another fragment of the current page shows no loading state.
                if (!handled && webPageController.titleLoaded && request.isForMainFrame() && !request.isRedirect() && trusted) {
                    String currentUrl = webPageController.webView.getUrl();
                    Uri uri = currentUrl != null ? Uri.parse(currentUrl) : null;
                    // Both URLs are compared with their fragments removed. If the current page is
                    // .../faq#top and the request is .../faq#fees, they match and no progress is
                    // shown, while a missing current URL, a request without a fragment, or a
                    // different page shows the loading state.
                    if (uri == null || requestUrl.getFragment() == null || !kotlin.jvm.internal.Intrinsics.areEqual(requestUrl.buildUpon().fragment(null).build(),
                            uri.buildUpon().fragment(null).build())) {
                        Handler handler = webPageController.mainHandler;
                        FadeRunnable fadeRunnable = webPageController.skeletonTask;
                        // Any queued delayed skeleton is dropped and the skeleton is shown at once
                        // if hidden, since a page already loaded is being replaced.
                        handler.removeCallbacks(fadeRunnable);
                        progressBar.setVisibility(View.VISIBLE);
                        if (webPageController.skeletonView.getVisibility() != View.VISIBLE) {
                            fadeRunnable.run();
                        }
                    }
                }
                return handled;
        }
    }
}
