/*
 * A callback whose invoke clears tokenHandled on the login activity, so PageWebViewClient handles
 * finished loads and errors again. When shouldLoad is true, it also stores the URI string in
 * lastUrl before loading it, so the page-started check treats this load as the activity's own
 * rather than a redirect.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.webkit.WebView;

import app.lannoren.mobile.ui.LoginActivity;

// Clears the login page's handled flag and, when asked, records the URI as the
// last URL and loads it into the WebView.
public final class LoginNavigationAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final LoginActivity activity;
    public final boolean shouldLoad;
    public final Uri uri;

    public LoginNavigationAction(LoginActivity loginActivity, boolean shouldLoad, Uri uri) {
        super(0);
        this.activity = loginActivity;
        this.shouldLoad = shouldLoad;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        this.activity.tokenHandled = false;
        if (this.shouldLoad) {
            // lastUrl has to be set before loadUrl, because onPageStarted compares the new URL
            // with it as soon as the load begins.
            this.activity.lastUrl = this.uri.toString();
            WebView webView = this.activity.webView;
            if (webView != null) {
                webView.loadUrl(this.uri.toString());
            } else {
                // When the WebView field is still null, invoke ends in a NullPointerException from
                // throw null after this call.
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
