/*
 * Long-press handler for one notification row. It builds a popup with Open (id 1), Mark read (id
 * 2, only for unread items), Copy (id 3) and Share (id 4). NotificationMenuListener handles the
 * choice for the same fragment and item. Returning true consumes the long press.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.PopupMenu;

import app.api.AppNotification;
import app.lannoren.mobile.R;

public final class NotificationLongClickListener implements View.OnLongClickListener {
    public final AppNotification item;
    public final NotificationsFragment owner;


    public NotificationLongClickListener(NotificationsFragment notificationsFragment, AppNotification appNotification) {
        this.owner = notificationsFragment;
        this.item = appNotification;
    }

    @Override
    public final boolean onLongClick(View view) {
        NotificationsFragment fragment = this.owner;
        PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
        popupMenu.getMenu().add(0, 1, 0, R.string.action_open);
        AppNotification notification = this.item;
        // Mark read appears only for unread items. When it is absent, Copy and Share keep their
        // order values 2 and 3.
        if (notification.isUnread()) {
            popupMenu.getMenu().add(0, 2, 1, R.string.action_mark_read);
        }
        popupMenu.getMenu().add(0, 3, 2, R.string.action_copy);
        popupMenu.getMenu().add(0, 4, 3, R.string.action_share);
        // The listener gets the same fragment and notification, so the chosen action applies to
        // this row.
        popupMenu.setOnMenuItemClickListener(new NotificationMenuListener(fragment, notification));
        popupMenu.show();
        return true;
    }
}
