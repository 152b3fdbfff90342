/*
 * Serves a NotificationsFragment both as the chip group's checked-change listener and as its
 * pull-to-refresh listener. A chip change stores a FilterMode on the fragment and reapplies the
 * filter. A refresh plays haptic feedback and reloads the notifications.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.R;

import basics.LazyValue;

import chips.CheckedChangeListener;

import collections.CollectionUtils;

import com.google.android.material.chip.ChipGroup;

import refresh.RefreshListener;

import java.util.ArrayList;

public final class ChipFilterListener implements CheckedChangeListener, RefreshListener {
    public final NotificationsFragment owner;

    public ChipFilterListener(NotificationsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, ArrayList checkedIds) {
        // Only the first checked id counts. An empty list gives null, and null or any unrecognised
        // id falls through to ALL.
        Integer firstId = (Integer) CollectionUtils.firstOrNull(checkedIds);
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
        LazyValue haptics = MotionUtil.haptics;
        View view = owner.refreshLayout;
        // Plays haptic feedback with code 4 on the refresh layout before the reload starts.
        view.performHapticFeedback(4);
        owner.loadNotifications(true);
    }
}
