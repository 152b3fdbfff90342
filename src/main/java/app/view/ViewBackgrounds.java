/*
 * Tints a view's background (a shape drawable from the layout) with a colour resource, keeping the
 * shape: chips, day cells and dots take their state colour this way.
 */
package app.view;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public final class ViewBackgrounds {
    private ViewBackgrounds() {
    }

    public static void applyBackground(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view,
                ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }
}
