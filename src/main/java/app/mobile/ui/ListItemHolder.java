/*
 * Holds the views of one list row together with its index and a text copy taken from the label
 * when the holder is created.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemHolder {
    public final int position;
    public final ImageView icon;
    public final TextView label;
    public final LinearLayout row;
    public final View separator;
    /**
     * The only mutable field. It starts as the label's text at construction, so later changes to
     * the label do not update it.
     */
    public CharSequence text;

    public ListItemHolder(int position, LinearLayout row, ImageView icon, TextView label, View separator) {
        this.position = position;
        this.row = row;
        this.icon = icon;
        this.label = label;
        this.separator = separator;
        // checkNotNullExpressionValue throws if getText returns null, so text never starts out
        // null.
        CharSequence text = label.getText();
        Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
        this.text = text;
    }
}
