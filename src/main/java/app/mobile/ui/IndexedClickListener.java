/*
 * A shared click listener whose kind selects the target type. With kind 0, the target is a PillBar
 * and the pill at index is selected. Otherwise the target is a ReportActivity, the item at index
 * is removed, and the list is re-rendered.
 */
package app.mobile.ui;

import android.view.KeyEvent;
import android.view.View;

import app.lannoren.mobile.ui.PillBar;
import app.lannoren.mobile.ui.ReportActivity;

public final class IndexedClickListener implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int index;
    public final int kind;

    /**
     * index is fixed when the listener is built. It must still match the item's position when the
     * click arrives, and a wrong target type for the kind throws ClassCastException.
     */
    public IndexedClickListener(KeyEvent.Callback target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(android.view.View v) {
        if (kind == 0) {
            PillBar bar = (PillBar) target;
            bar.handleTabClick(index);
        } else {
            ReportActivity activity = (ReportActivity) target;
            activity.imageBytes.remove(index);
            activity.refreshImageThumbs();
        }
    }
}
