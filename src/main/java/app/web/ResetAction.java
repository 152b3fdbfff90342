/*
 * Zero-arity action for a WebPageController whose kind picks the effect: kind 0 ends loading and
 * reveals the page, and is the callback given to the WebView setup, while any other kind reloads
 * the WebView, as the menu's refresh row does.
 */
package app.web;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetAction extends Lambda implements Function0 {
    public final int kind;
    public final WebPageController owner;

    public ResetAction(WebPageController owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                WebPageController controller = this.owner;
                controller.progressBar.setVisibility(View.GONE);
                controller.titleLoaded = true;
                controller.showWebView();
                return Unit.INSTANCE;
            }
            default: {
                this.owner.webView.reload();
                return Unit.INSTANCE;
            }
        }
    }
}
