/*
 * Handles the buttons on the forced update screen by kind. Two kinds open the update in a browser,
 * one starts or prepares an in-app download, and the last reports the download as cancelled. The
 * download path first checks the install-packages permission and asks for it through a dialog when
 * missing.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.UpdateRequiredActivity;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateRequiredClickListener implements View.OnClickListener {
    public final UpdateRequiredActivity activity;
    /**
     * Kinds 0 and 2 do the same thing; 1 handles the download; any other value reports
     * cancellation.
     */
    public final int kind;

    public UpdateRequiredClickListener(UpdateRequiredActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kinds 0 and 2 both call openInBrowser.
            case 0: {
                UpdateRequiredActivity activity = this.activity;
                activity.openInBrowser();
                return;
            }
            case 1: {
                UpdateRequiredActivity activity = this.activity;
                kotlinx.coroutines.Job downloadJob = activity.downloadJob;
                // Continues only when downloadJob is null or no longer active. Otherwise the
                // tap is ignored, so repeated taps do not start a second download.
                if (downloadJob == null || !downloadJob.isActive()) {
                    View errorBox = activity.errorBox;
                    // errorBox is a late-initialised property. Reading it before it is set throws
                    // UninitializedPropertyAccessException, and the throw null after it is never
                    // reached.
                    if (errorBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("errorBox");
                        throw null;
                    }
                    errorBox.setVisibility(View.GONE);
                    // Any earlier error box is hidden first. When
                    // PackageManager.canRequestPackageInstalls is true the download starts at
                    // once.
                    if (activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.startDownload();
                        return;
                    }
                    // Without that permission, a dialog with the update_permission texts is built.
                    // Its update_permission_go label carries ConfirmDialogListener kind 1, and no
                    // download starts from this tap.
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                    builder.setTitle(R.string.update_permission_title);
                    builder.setMessage(R.string.update_permission_body);
                    builder.setPositiveButton(R.string.update_permission_go, new ConfirmDialogListener(activity, 1));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                    return;
                }
                return;
            }
            case 2: {
                UpdateRequiredActivity activity = this.activity;
                activity.openInBrowser();
                return;
            }
            // Reuses the failure path with the update_cancelled text, so a cancelled download is
            // handled the same way as one that failed.
            default: {
                UpdateRequiredActivity activity = this.activity;
                String string = activity.getString(R.string.update_cancelled);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                activity.onDownloadFailed(string);
                return;
            }
        }
    }
}
