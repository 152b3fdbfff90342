/*
 * Handles link taps for two hosts. Kinds 0 and 1 open an image URL in ImageViewerActivity from a
 * NewsActivity, and any other kind asks for confirmation in a NotificationDetailActivity before
 * following an external link. The host and payload types depend on the kind, so a mismatched host
 * or payload makes the casts throw ClassCastException.
 */
package app.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.api.NewsItem;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.ImageViewerActivity;
import app.lannoren.mobile.ui.NewsActivity;
import app.lannoren.mobile.ui.NotificationDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LinkClickListener implements View.OnClickListener {

	/**
	 * Kind 0 takes a NewsItem payload, kind 1 a String label, and anything else a Uri.
	 */
	public final int kind;
	public final BaseTabActivity host;
	public final String url;
	public final Object payload;

	public LinkClickListener(BaseTabActivity host, String url, Object payload, int kind) {
		this.kind = kind;
		this.host = host;
		this.url = url;
		this.payload = payload;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0 -> {
				// An https image opens in the native viewer, labelled with the item's title.
				NewsActivity activity=(NewsActivity) host; NewsItem item=(NewsItem) payload;
				String title = item.title;
				// When the URL check fails the tap does nothing; otherwise the label sent to the
				// viewer is the item's title.
				if (kotlin.text.StringsKt.startsWith(url,"https://",false)) { Intent intent = new Intent(activity,ImageViewerActivity.class).putExtra("url",url).putExtra("label",title); Intrinsics.checkNotNullExpressionValue(intent,"putExtra(...)");  activity.startActivityWithTransition(intent); }
			}
			case 1 -> {
				// An inline https image opens in the native viewer too.
				NewsActivity activity=(NewsActivity) host;
				String label = (String) payload;
				if (kotlin.text.StringsKt.startsWith(url,"https://",false)) { Intent intent = new Intent(activity,ImageViewerActivity.class).putExtra("url",url).putExtra("label",label); Intrinsics.checkNotNullExpressionValue(intent,"putExtra(...)");  activity.startActivityWithTransition(intent); }
			}
			default -> {
				// Ask before leaving the app for an external link.
				NotificationDetailActivity activity = (NotificationDetailActivity) host;
				Uri uri = (Uri) payload;
				com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
				builder.setTitle(R.string.detail_link_external_title);
				// The message shows the url string, while the continue button gets the separate
				// Uri payload with code 4. The cancel button has no listener.
				String message = activity.getString(R.string.detail_link_external_ask, url);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.detail_link_continue, new DialogClickListener(activity, uri, 4));
				builder.setNegativeButton(R.string.detail_link_cancel, null);
				builder.show();
			}
		}
	}
}
