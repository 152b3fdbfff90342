/*
 * Shows the image named by the url extra in a zoomable view, with an optional caption, a close
 * button and a download button. The url is checked before anything loads, and the same string
 * serves both as the image request's data and as the download action's argument.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.lannoren.mobile.R;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.mobile.ui.ActionClickListener3;
import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.ViewerClickListener;

// Full-screen image viewer; only https URLs are shown.
public final class ImageViewerActivity extends BaseTabActivity {
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_viewer);
        final View root = findViewById(R.id.viewerRoot);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        BaseTabActivity.styleSystemBars(this, root, android.R.color.black, null, 4);
        final String url = this.getIntent().getStringExtra("url");
        final boolean isHttpsUrl = url != null && StringsKt.startsWith(url, "https://", false);
        if (!isHttpsUrl) {
            this.finish();
        } else {
            final String label = this.getIntent().getStringExtra("label");
            ZoomImageView imageView = findViewById(R.id.viewerImage);
            // With no label, a generic picture string serves as the content description for
            // accessibility.
            imageView.setContentDescription(label != null ? label : getString(R.string.news_picture));
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
            // The image is loaded straight into the zoom view from the checked url.
            requestBuilder.data(url);
            requestBuilder.target(imageView);
            requestBuilder.crossfade(true);
            imageLoader.enqueue(requestBuilder.build());
            final TextView labelView = this.findViewById(R.id.viewerLabel);
            labelView.setText(label);
            int visibleOrGone;
            // The caption is hidden when the label is null, empty or whitespace only, so no empty
            // text row is shown.
            if (label != null && !StringsKt.isBlank(label)) {
                visibleOrGone = View.VISIBLE;
            } else {
                visibleOrGone = View.GONE;
            }
            labelView.setVisibility(visibleOrGone);
            this.findViewById(R.id.viewerClose).setOnClickListener(new ViewerClickListener(this, 0));
            this.findViewById(R.id.viewerDownload).setOnClickListener(new ActionClickListener3(this, 9, url));
            this.findViewById(R.id.viewerImage).setOnClickListener(new ViewerClickListener(this, 1));
        }
    }
}
