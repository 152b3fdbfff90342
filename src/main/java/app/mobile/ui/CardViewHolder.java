/*
 * A subclass of RecyclerView.ViewHolder that passes its View to the base constructor and adds nothing else.
 */
package app.mobile.ui;

import android.view.View;

public final class CardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public CardViewHolder(View view) {
        super(view);
    }
}
