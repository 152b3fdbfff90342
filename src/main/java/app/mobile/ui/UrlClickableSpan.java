/*
 * A clickable span for links in news text. It opens its Uri in a browsable VIEW intent only when
 * LinkValidator accepts the scheme, and it draws the link without an underline.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.lannoren.mobile.ui.NewsActivity;

import app.lock.LinkValidator;

public final class UrlClickableSpan extends ClickableSpan {
    public final NewsActivity activity;
    public final Uri uri;

    public UrlClickableSpan(NewsActivity newsActivity, Uri uri) {
        this.activity = newsActivity;
        this.uri = uri;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "widget");
        Context context = this.activity;
        Uri uri = this.uri;
        // A rejected scheme does nothing, and any exception from startActivity is swallowed so a
        // tap cannot crash the screen.
        if (LinkValidator.isSafeScheme(uri)) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
            } catch (Exception ignored) {
            }
        }
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textPaint, "ds");
        // The underline is turned off after the parent's styling runs, so the link colour set by
        // super stays.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
