/*
 * Adds no fields or behavior beyond passing the view to its superclass.
 */
package app.mobile.ui;

import android.view.View;

// View holder that only wraps its item view.
public final class SimpleViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
