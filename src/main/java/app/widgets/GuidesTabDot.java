/*
 * Main tab bar state: the dot on the guides tab, which marks guides the user has not opened yet,
 * and the flag that the guides page was just opened.
 */
package app.widgets;

import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.PillBar;
import app.mobile.ui.ListItemHolder;

public final class GuidesTabDot {
    /** Set when the guides page is opened from the bar; MainActivity.onResume reads and clears it. */
    public static boolean guidesOpened;

    private GuidesTabDot() {
    }

    public static void setVisible(PillBar bar, boolean visible) {
        for (Object tab : bar.tabs) {
            ListItemHolder holder = (ListItemHolder) tab;
            if (holder.position == R.id.tab_guides) {
                holder.separator.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
