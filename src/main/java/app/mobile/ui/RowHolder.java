/*
 * Bare view holder around a row view, adding no behaviour to u2.e1_2.
 */
package app.mobile.ui;

import android.view.View;

public final class RowHolder extends u2.e1_2 {
    public RowHolder(View rowView) {
        super(rowView);
    }
}
