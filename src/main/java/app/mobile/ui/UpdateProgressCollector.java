/*
 * Updates the download screen of UpdateRequiredActivity from one (bytesRead, totalBytes) pair, as
 * a coroutine body whose work is all in invokeSuspend. The method create builds a fresh copy bound to
 * a new continuation, and invoke runs that copy's invokeSuspend at once with the unit value. Nothing
 * changes unless the activity's downloadJob is set and still active. A total of zero or less shows nothing.
 */
package app.mobile.ui;

import android.widget.TextView;

import app.mobile.util.SizeFormat;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.UpdateRequiredActivity;

public final class UpdateProgressCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final long bytesRead;
    public final long totalBytes;
    public final UpdateRequiredActivity activity;

    public UpdateProgressCollector(UpdateRequiredActivity updateRequiredActivity, long bytesRead, long totalBytes, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = updateRequiredActivity;
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new UpdateProgressCollector(this.activity, this.bytesRead, this.totalBytes, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UpdateProgressCollector updateProgressCollector = (UpdateProgressCollector) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        updateProgressCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        UpdateRequiredActivity updateRequiredActivity = this.activity;
        kotlinx.coroutines.Job job = updateRequiredActivity.downloadJob;
        if (job != null && job.isActive()) {
            long total = this.totalBytes;
            if (total > 0.0d) {
                long done = this.bytesRead;
                // The percent is integer division bounded to 0 and 100 through coerceIn; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = kotlin.ranges.RangesKt.coerceIn((int) ((done * 100) / total), 0, 100);
                com.google.android.material.progressindicator.CircularProgressIndicator ring = updateRequiredActivity.progressRing;
                if (ring == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ring");
                    throw null;
                }
                // The ring is set only when the percent has changed, so repeated reports of the
                // same value do no work on the ring.
                if (ring.getProgress() != progress) {
                    com.google.android.material.progressindicator.CircularProgressIndicator ring2 = updateRequiredActivity.progressRing;
                    if (ring2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ring");
                        throw null;
                    }
                    ring2.setProgressCompat(progress, true);
                }
                TextView percentView = updateRequiredActivity.percentText;
                // Each view is a late-set field; a null one ends in throwUninitializedPropertyAccessException with the field's
                // name, followed by a throw.
                if (percentView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("percent");
                    throw null;
                }
                percentView.setText(updateRequiredActivity.getString(R.string.update_percent, Integer.valueOf(progress)));
                TextView sizeView = updateRequiredActivity.sizeText;
                if (sizeView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("size");
                    throw null;
                }
                sizeView.setText(updateRequiredActivity.getString(R.string.update_progress_size, SizeFormat.formatSize(done), SizeFormat.formatSize(total)));
                // Once every byte has arrived the status switches to update_checking; this happens
                // only when done and total match exactly.
                if (done == total) {
                    TextView statusView = updateRequiredActivity.statusText;
                    if (statusView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                    statusView.setText(R.string.update_checking);
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
