/*
 * WebChromeClient for one WebPageController: it writes received page titles into the controller's
 * titleView after cleanTitle, and routes file-input requests through the controller's
 * FileChooserHolder, which keeps the pending ValueCallback and the launcher that starts the
 * chooser.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;

import app.api.DeviceTokens;

import kotlin.jvm.internal.Intrinsics;

/**
 * Updates the toolbar title and launches the system chooser for file inputs.
 */
public final class PageChromeClient extends WebChromeClient {
    public final WebPageController owner;

    public PageChromeClient(WebPageController controller) {
        super();
        this.owner = controller;
    }

    // Titles are ignored while frozen, and on the host's login page while a device token exists.
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        Intrinsics.checkNotNullParameter(view, "view");
        WebPageController controller = this.owner;
        if (controller.titleFrozen) return;
        String url = view.getUrl();
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
            if (WebPageController.isLoginUri(uri)) {
                if (DeviceTokens.hasDeviceToken(controller.activity)) return;
            }
        }
        // Any other title, null included, goes through cleanTitle, so a blank or URL-like title
        // shows defaultTitle.
        controller.titleView.setText(controller.cleanTitle(title));
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(params, "params");
        FileChooserHolder holder = this.owner.fileChooser;
        ValueCallback<Uri[]> previous = holder.callback;
        // An earlier callback that is still waiting gets null, meaning cancelled, before it is
        // replaced, because WebView expects each callback to be answered once.
        if (previous != null) previous.onReceiveValue(null);
        holder.callback = callback;
        try {
            ActivityResultLauncher<Intent> launcher = holder.launcher;
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream; the
            // chooser is given no title.
            Intent chooser = Intent.createChooser(params.createIntent().addCategory(Intent.CATEGORY_OPENABLE), null);
            Intrinsics.checkNotNullExpressionValue(chooser, "createChooser(...)");
            launcher.launch(chooser);
            return true;
        } catch (Exception unused) {
            holder.callback = null;
            return false;
        }
    }
}
