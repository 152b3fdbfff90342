/*
 * Handles the web screen's toolbar and offline-view clicks for one WebPageController, with button
 * choosing the button: 0 builds and shows the page menu sheet, 1 forwards the back button to the
 * controller's backAction, and any other button retries after a failed load. The menu sheet reads
 * the controller's current URL, title and WebView, and each of its rows runs an action that works
 * on the same controller.
 */
package app.web;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WebPageActivity;

import app.lock.LinkValidator;

import app.mobile.ui.SheetDismissListener;
import app.mobile.ui.SystemStyle;

import app.preferences.TaskLambda;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.notifications.NotificationStyles;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int button;
    public final WebPageController controller;

    public ToolbarClickListener(WebPageController controller, int button) {
        this.button = button;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (button) {
            case 0: {
                WebPageController controller = this.controller;
                WebPageActivity activity = controller.activity;
                String url = controller.webView.getUrl();
                // The menu opens only for a non-null URL that LinkValidator accepts; otherwise the
                // click does nothing.
                if (url == null || !LinkValidator.isTrustedUrl(url)) return;
                Uri uri = Uri.parse(url);
                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                View sheet = LayoutInflater.from(activity).inflate(R.layout.sheet_web_menu, null);
                dialog.setContentView(sheet);
                String host = uri.getHost();
                // A URL without a host gives a null key, and styleFor still receives it.
                String key = (host != null) ? StringsKt.substringBefore(host, '.', host) : null;
                SystemStyle style = NotificationStyles.styleFor(key, null);
                View tintedBox = sheet.findViewById(R.id.menuIconBox);
                Intrinsics.checkNotNullExpressionValue(tintedBox, "findViewById(...)");
                View icon = sheet.findViewById(R.id.menuIcon);
                Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
                ImageView logo = (ImageView) icon;
                Context context = tintedBox.getContext();
                // The icon box and icon take the style's soft and fg colours, resolved through
                // ColorResolver against the box's context.
                tintedBox.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, style.soft)));
                logo.setImageResource(style.icon);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, style.fg)));
                ((TextView) sheet.findViewById(R.id.menuTitle)).setText(controller.titleView.getText());
                ((TextView) sheet.findViewById(R.id.menuHost)).setText(uri.getHost());
                // The cancel button gets SheetDismissListener kind 1 bound to this dialog.
                sheet.findViewById(R.id.menuCancel).setOnClickListener(new SheetDismissListener(dialog, 1));
                LinearLayout rows = (LinearLayout) sheet.findViewById(R.id.menuRows);
                // Rows appear in insertion order: refresh (ResetAction kind 1 reloads the
                // WebView), share and copy (ShareOrCopyAction kinds 0 and 1, both given the URL
                // read above), then open in browser (TaskLambda kind 4 with the parsed URI).
                WebPageController.addMenuRow(controller, rows, dialog, R.drawable.ic_refresh, R.string.web_refresh, new ResetAction(controller, 1));
                WebPageController.addMenuRow(controller, rows, dialog, R.drawable.ic_share, R.string.web_share, new ShareOrCopyAction(controller, url, 0));
                WebPageController.addMenuRow(controller, rows, dialog, R.drawable.ic_copy, R.string.web_copy, new ShareOrCopyAction(controller, url, 1));
                WebPageController.addMenuRow(controller, rows, dialog, R.drawable.ic_external, R.string.web_open_browser, new TaskLambda(controller, 4, uri));
                dialog.show();
                return;
            }
            case 1: {
                this.controller.backAction.call();
                return;
            }
            default: {
                WebPageController controller = this.controller;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Hiding the offline view first uncovers the WebView while it reloads.
                controller.offlineView.setVisibility(View.GONE);
                controller.webView.reload();
                return;
            }
        }
    }
}
