/*
 * Click listener for ImageViewerActivity. Kind 0 closes the viewer, and any other kind shows or
 * hides the viewerBar view.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.ImageViewerActivity;

public final class ViewerClickListener implements View.OnClickListener {
    public final int kind;
    public final ImageViewerActivity activity;

    public ViewerClickListener(ImageViewerActivity imageViewerActivity, int kind) {
        this.kind = kind;
        this.activity = imageViewerActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ImageViewerActivity imageViewerActivity = this.activity;
        switch (kind) {
            case 0:
                // Only finishes the activity; no result is set here.
                imageViewerActivity.finish();
                return;
            default:
                View viewerBar = imageViewerActivity.findViewById(R.id.viewerBar);
                // VISIBLE becomes GONE, and any other value becomes VISIBLE; a bar that is
                // INVISIBLE, for example, becomes VISIBLE.
                viewerBar.setVisibility(viewerBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
        }
    }
}
