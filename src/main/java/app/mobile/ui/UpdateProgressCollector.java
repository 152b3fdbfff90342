/*
 * Updates the download screen of UpdateRequiredActivity from one (bytesRead, totalBytes) pair, as
 * a coroutine body whose work is all in o. The method l builds a fresh copy bound to a new
 * continuation, and g runs that copy's o at once with the unit value. Nothing changes unless the
 * activity's downloadJob is set and its b() check passes. A total of zero or less shows nothing.
 */
package app.mobile.ui;

import android.widget.TextView;

import app.mobile.util.SizeFormat;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.UpdateRequiredActivity;

public final class UpdateProgressCollector extends u8.i implements b9.p_2 {
    public final long bytesRead;
    public final long totalBytes;
    public final UpdateRequiredActivity activity;

    public UpdateProgressCollector(UpdateRequiredActivity updateRequiredActivity, long bytesRead, long totalBytes, s8.d_2 continuation) {
        super(2, continuation);
        this.activity = updateRequiredActivity;
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
    }

    @Override
    public final s8.d_2 l(Object obj, s8.d_2 continuation) {
        return new UpdateProgressCollector(this.activity, this.bytesRead, this.totalBytes, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        UpdateProgressCollector updateProgressCollector = (UpdateProgressCollector) l((m9.w_2) obj, (s8.d_2) obj2);
        o8.k_2 unit = o8.k_2.a;
        updateProgressCollector.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        b0.e_2.L(obj);
        UpdateRequiredActivity updateRequiredActivity = this.activity;
        m9.j1_2 job = updateRequiredActivity.downloadJob;
        if (job != null && job.b()) {
            long total = this.totalBytes;
            if (total > 0.0d) {
                long done = this.bytesRead;
                // The percent is integer division bounded to 0 and 100 through ea.l_2.e; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = ea.l_2.e((int) ((done * 100) / total), 0, 100);
                c6.d_2 ring = updateRequiredActivity.ring;
                if (ring == null) {
                    c9.h_2.i("ring");
                    throw null;
                }
                // The ring is set only when the percent has changed, so repeated reports of the
                // same value do no work on the ring.
                if (ring.getProgress() != progress) {
                    c6.d_2 ring2 = updateRequiredActivity.ring;
                    if (ring2 == null) {
                        c9.h_2.i("ring");
                        throw null;
                    }
                    ring2.b(progress, true);
                }
                TextView percentView = updateRequiredActivity.percent;
                // Each view is a late-set field; a null one ends in c9.h_2.i with the field's
                // name, followed by a throw.
                if (percentView == null) {
                    c9.h_2.i("percent");
                    throw null;
                }
                percentView.setText(updateRequiredActivity.getString(R.string.update_percent, Integer.valueOf(progress)));
                TextView sizeView = updateRequiredActivity.size;
                if (sizeView == null) {
                    c9.h_2.i("size");
                    throw null;
                }
                k9.f_2 pattern = SizeFormat.pattern;
                sizeView.setText(updateRequiredActivity.getString(R.string.update_progress_size, SizeFormat.formatSize(done), SizeFormat.formatSize(total)));
                // Once every byte has arrived the status switches to update_checking; this happens
                // only when done and total match exactly.
                if (done == total) {
                    TextView statusView = updateRequiredActivity.status;
                    if (statusView == null) {
                        c9.h_2.i("status");
                        throw null;
                    }
                    statusView.setText(R.string.update_checking);
                }
            }
        }
        return o8.k_2.a;
    }
}
