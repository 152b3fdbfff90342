/*
 * Bare view holder around a row view, adding no behaviour to androidx.recyclerview.widget.RecyclerView.ViewHolder.
 */
package app.mobile.ui;

import android.view.View;

public final class RowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public RowHolder(View rowView) {
        super(rowView);
    }
}
