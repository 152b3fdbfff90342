/*
 * Serves a NotificationsFragment both as the chip group's checked-change listener and as its
 * pull-to-refresh listener. A chip change stores a FilterMode on the fragment and reapplies the
 * filter. A refresh plays haptic feedback and reloads the notifications.
 */
package app.mobile.ui;

import java.util.ArrayList;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.lannoren.mobile.R;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class ChipFilterListener implements ChipGroup.OnCheckedStateChangeListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final NotificationsFragment owner;

    public ChipFilterListener(NotificationsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        // Only the first checked id counts. An empty list gives null, and null or any unrecognised
        // id falls through to ALL.
        Integer firstId = kotlin.collections.CollectionsKt.firstOrNull(checkedIds);
        FilterMode mode;

        if (firstId != null && firstId == R.id.filterUnread) {
            mode = FilterMode.UNREAD;
        } else if (firstId != null && firstId == R.id.filterSystem) {
            mode = FilterMode.SYSTEM;
        } else {
            mode = FilterMode.ALL;
        }

        // The mode is stored on the fragment before applyFilter is called.
        owner.filter = mode;
        owner.applyFilter();
    }

    @Override
    public void onRefresh() {
        View view = owner.refreshLayout;
        // Plays CLOCK_TICK haptic feedback on the refresh layout before the reload starts.
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        owner.loadNotifications(true);
    }
}
