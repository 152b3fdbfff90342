/*
 * Handles the popup menu of a calendar reminder row (kind 7, the only kind built): item 1 opens the
 * reminder editor on that reminder, item 2 asks for confirmation before DialogClickListener kind 0
 * deletes it.
 */
package menus;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.api.UpcomingItem;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.CalendarActivity;
import app.mobile.ui.DialogClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import reminders.ReminderIntents;

public final class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {
    public final CalendarActivity activity;
    public final int kind;
    public final UpcomingItem item;

    public MenuItemHandler(CalendarActivity activity, int kind, UpcomingItem item) {
        this.activity = activity;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                activity.startActivityWithTransition(ReminderIntents.buildEditIntent(activity, item));
                return true;
            case 2:
                new MaterialAlertDialogBuilder(activity)
                        .setMessage(R.string.reminder_delete_confirm)
                        .setPositiveButton(R.string.reminder_delete, new DialogClickListener(activity, item, 0))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            default:
                return false;
        }
    }
}
