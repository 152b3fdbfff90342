/*
 * A subclass of u2.e1_2 that passes its View to the base constructor and adds nothing else.
 */
package app.mobile.ui;

import android.view.View;

public final class CardViewHolder extends u2.e1_2 {
    public CardViewHolder(View view) {
        super(view);
    }
}
