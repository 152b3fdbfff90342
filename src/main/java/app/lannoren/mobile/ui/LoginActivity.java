/*
 * Runs sign-in inside a WebView and watches for it to finish. handleAuthRedirect takes a URL,
 * filters it by host and path, pulls the XSRF token out of the cookie jar and URL-decodes it. It
 * then launches a lifecycle-scoped coroutine with the raw cookie string, the token and a
 * navigation action. onCreate either loads the login page or restores the WebView's saved history.
 * onSaveInstanceState and onDestroy tie the WebView's state and lifetime to the activity.
 */
package app.lannoren.mobile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.lifecycle.LifecycleOwnerKt;
import app.mobile.ui.LoginExchangeJob;

import actions.ScreenActionCoroutine;

import app.api.AuthRoutes;

import app.lannoren.mobile.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util.AppHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.LoginNavigationAction;
import app.mobile.ui.PageWebViewClient;

import app.web.EmptyAction;

// Sign-in page shown in a full-screen WebView. Once a page on the accounts host
// outside the auth paths is reached, the XSRF-TOKEN cookie is read and handed,
// together with the whole cookie string, to a background task.
public final class LoginActivity extends BaseTabActivity {
    public WebView webView;
    public View loadingView;
    public View errorView;
    public LinearProgressIndicator progressIndicator;
    public String lastUrl;
    /**
     * Once set, handleAuthRedirect returns at once, so later redirects cannot start a second
     * sign-in task; it is not saved in the bundle, so it is false again after recreation.
     */
    public boolean tokenHandled;
    public final PageWebViewClient webClient = new PageWebViewClient(0, this);

    /**
     * Stops silently at the first failed check: wrong host, an auth path, no cookie, no XSRF-TOKEN
     * entry, or a token that fails to decode or is blank. showLoading decides whether the loading
     * overlay covers the page and the current load is stopped.
     */
    public final void handleAuthRedirect(final Uri uri, final boolean showLoading) {
        if (tokenHandled) {
            return;
        }
        final String authority = uri.getAuthority();
        String host;
        if (authority != null) {
            // Locale.ROOT makes the lower-casing independent of the device locale, so host case
            // never affects the comparison.
            host = authority.toLowerCase(Locale.ROOT);
        } else {
            host = null;
        }
        if (!Intrinsics.areEqual(host, AuthRoutes.hostAuthority())) {
            return;
        }
        String path = uri.getPath();
        if (path == null) {
            path = "/";
        }
        // Pages still inside the sign-in paths are ignored, by plain prefix match; a missing path
        // counts as "/".
        for (final String authPath : AuthRoutes.authPaths) {
            if (StringsKt.startsWith(path, authPath, false)) {
                return;
            }
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns all cookies as one "name=value; name2=value2" string, which is
        // split on ";" and trimmed below.
        final String cookie = cookieManager.getCookie("https://accounts.sample-clinic.example");
        if (cookie == null) {
            return;
        }
        String token;
        if (!StringsKt.isBlank(cookie)) {
            final String[] delimiters = {";"};
            final String delimiter = delimiters[0];
            List parts;
            if (delimiter.length() == 0) {
                final Sequence rangeSequence = SequencesKt.sequenceOf(new IntRange(0, cookie.length() - 1));
                final Iterable ranges = SequencesKt.asIterable(rangeSequence);
                final ArrayList pieces = new ArrayList<>();
                parts = pieces;
                final Iterator rangeIterator = ranges.iterator();
                while (rangeIterator.hasNext()) {
                    pieces.add(StringsKt.substring(cookie, (IntRange) rangeIterator.next()));
                }
            } else {
                parts = StringsKt.split(cookie, delimiters, false, 0);
            }
            final ArrayList trimmed = new ArrayList<>(parts.size());
            final Iterator partIterator = parts.iterator();
            while (partIterator.hasNext()) {
                trimmed.add(StringsKt.trim((CharSequence) partIterator.next()).toString());
            }
            final int size = trimmed.size();
            String xsrfCookie = null;
            // The first part starting with XSRF-TOKEN= wins, and later duplicates are ignored.
            for (int i = 0; i < size; i++) {
                final String part = (String) trimmed.get(i);
                if (StringsKt.startsWith(part, "XSRF-TOKEN=", false)) {
                    xsrfCookie = part;
                    break;
                }
            }
            if (xsrfCookie != null) {
                final String encoded = StringsKt.substringAfter(xsrfCookie, "=", xsrfCookie);
                Object decoded;
                try {
                    // URLDecoder throws on malformed % escapes; the failure is caught, wrapped as
                    // a Failure and becomes a null token.
                    decoded = URLDecoder.decode(encoded, "UTF-8");
                } catch (Throwable t) {
                    decoded = ResultKt.createFailure(t);
                }
                token = (String) (decoded instanceof Result.Failure ? null : decoded);
                if (token == null || StringsKt.isBlank(token)) {
                    token = null;
                }
            } else {
                token = null;
            }
        } else {
            token = null;
        }
        if (token == null) {
            return;
        }
        // Set before the task launches, so a callback arriving while it runs returns at the first
        // check.
        tokenHandled = true;
        if (showLoading) {
            // Any running fade is cancelled before the overlay is forced opaque, so an animation
            // in progress cannot hide it again.
            loadingView.animate().cancel();
            loadingView.setAlpha(1.0f);
            loadingView.setVisibility(View.VISIBLE);
            webView.stopLoading();
        }
        final LoginNavigationAction loginNavigationAction = new LoginNavigationAction(this, showLoading, uri);
        // The lifecycle scope cancels the task if the activity is destroyed; the task gets the
        // whole cookie string, the decoded token and the action to run afterwards.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginExchangeJob(cookie, token, this, loginNavigationAction, null, 4));
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_login);
        final View rootView = this.findViewById(R.id.loginRoot);
        Intrinsics.checkNotNullExpressionValue(rootView, "findViewById(...)");
        BaseTabActivity.styleSystemBars(this, rootView, 0, null, 6);
        final View webById = this.findViewById(R.id.loginWeb);
        Intrinsics.checkNotNullExpressionValue(webById, "findViewById(...)");
        this.webView = (WebView) webById;
        final View loadingById = this.findViewById(R.id.loginLoading);
        Intrinsics.checkNotNullExpressionValue(loadingById, "findViewById(...)");
        this.loadingView = loadingById;
        final View errorById = this.findViewById(R.id.loginError);
        Intrinsics.checkNotNullExpressionValue(errorById, "findViewById(...)");
        this.errorView = errorById;
        final View progressById = this.findViewById(R.id.loginProgress);
        Intrinsics.checkNotNullExpressionValue(progressById, "findViewById(...)");
        this.progressIndicator = (LinearProgressIndicator) progressById;
        this.errorView.findViewById(R.id.offlineRetry).setOnClickListener(v -> retryLoad());
        AppHelpers.configureWebView(this.webView, EmptyAction.EMPTY);
        this.webView.setWebViewClient(this.webClient);
        OnBackPressedDispatcherKt.addCallback(this.getOnBackPressedDispatcher(), this, true, callback -> {
            // Back walks the sign-in pages' own history first, then leaves.
            if (this.webView.canGoBack()) this.webView.goBack(); else this.finish();
            return Unit.INSTANCE;
        });
        // A null bundle means a fresh start, so the login page loads; otherwise the saved WebView
        // history is restored, keeping the user's place in the flow.
        if (bundle == null) {
            this.webView.loadUrl("https://accounts.sample-clinic.example/login");
        }
        else {
            this.webView.restoreState(bundle);
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScreenActionCoroutine(this, null, 3));
    }

    /** The offline view's retry: the error gives way to the loading view and the page loads again. */
    public final void retryLoad() {
        this.errorView.setVisibility(View.GONE);
        this.loadingView.setAlpha(1.0f);
        this.loadingView.setVisibility(View.VISIBLE);
        this.webView.reload();
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down and must not be used
        // afterwards.
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // Saves the WebView history with the activity state; onCreate reads it back with
        // restoreState.
        this.webView.saveState(bundle);
    }
}
