/*
 * Opens a news link on click in one of two ways chosen by mode. Modes 0 and 2 pass the URL to
 * UrlActions.download. Modes 1 and 3 open it directly with a browsable VIEW intent after
 * LinkValidator accepts its scheme. The three-argument constructor takes any mode, while the
 * two-argument one always sets mode 3, the only branch that checks for a null URL.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lannoren.mobile.ui.NewsActivity;

import app.lock.LinkValidator;
import web.UrlActions;

public final class NewsLinkClickListener implements View.OnClickListener {
    public final int mode;
    public final NewsActivity activity;
    public final String url;

    public NewsLinkClickListener(NewsActivity activity, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        Context context = this.activity;
        String link = this.url;
        switch (currentMode) {
            case 0: {
                UrlActions.download(context, link);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(link, "$url");
                Uri uri = Uri.parse(link);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                // A link whose scheme is not accepted is dropped silently, and a failure to start
                // the activity is swallowed as well.
                if (LinkValidator.isSafeScheme(uri)) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(link, "$url");
                UrlActions.download(context, link);
                return;
            }
            default: {
                // A null URL does nothing; this is the branch the two-argument constructor
                // selects.
                if (link != null) {
                    Uri uri = Uri.parse(link);
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                    if (LinkValidator.isSafeScheme(uri)) {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Fixes mode 3, so onClick checks the URL for null before parsing it.
     */
    public NewsLinkClickListener(String url, NewsActivity activity) {
        this.mode = 3;
        this.url = url;
        this.activity = activity;
    }
}
