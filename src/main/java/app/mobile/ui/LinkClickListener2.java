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

public final class LinkClickListener2 implements View.OnClickListener {
    public final int mode;
    public final NewsActivity activity;
    public final String url;

    public LinkClickListener2(NewsActivity newsActivity, String str, int mode) {
        this.mode = mode;
        this.activity = newsActivity;
        this.url = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        Context context = this.activity;
        String str = this.url;
        switch (currentMode) {
            case 0: {
                int defaultValue = NewsActivity.DEFAULT_VALUE;
                UrlActions.download(context, str);
                return;
            }
            case 1: {
                int defaultValue = NewsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(str, "$url");
                Uri parse = Uri.parse(str);
                Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                // A link whose scheme is not accepted is dropped silently, and a failure to start
                // the activity is swallowed as well.
                if (LinkValidator.isSafeScheme(parse)) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", parse).addCategory("android.intent.category.BROWSABLE"));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            }
            case 2: {
                int defaultValue = NewsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(str, "$url");
                UrlActions.download(context, str);
                return;
            }
            default: {
                int defaultValue = NewsActivity.DEFAULT_VALUE;
                // A null URL does nothing; this is the branch the two-argument constructor
                // selects.
                if (str != null) {
                    Uri parse2 = Uri.parse(str);
                    Intrinsics.checkNotNullExpressionValue(parse2, "parse(...)");
                    if (LinkValidator.isSafeScheme(parse2)) {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW", parse2).addCategory("android.intent.category.BROWSABLE"));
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
    public LinkClickListener2(String str, NewsActivity newsActivity) {
        this.mode = 3;
        this.url = str;
        this.activity = newsActivity;
    }
}
