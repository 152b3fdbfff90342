/*
 * Click handler for a reminder row: kind 0 opens the reminder, and any other kind shows a popup
 * menu with edit and delete entries for that reminder.
 */
package app.mobile.ui;

import android.view.View;

import app.api.UpcomingItem;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.CalendarActivity;
import schedule.ItemNavigator;
import menus.MenuItemHandler;

public final class ReminderClickListener implements View.OnClickListener {
    public final CalendarActivity activity;
    public final UpcomingItem reminder;
    public final int kind;

    public ReminderClickListener(CalendarActivity activity, UpcomingItem reminder, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.reminder = reminder;
    }

    @Override
    public final void onClick(android.view.View view) {
        if (kind == 0) {
            ItemNavigator.openUpcomingItem(activity, reminder);
        } else {
            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(activity, view);
            android.view.Menu menu = popupMenu.getMenu();
            // Item ids 1 and 2 must match the ids MenuItemHandler checks. The order values 0 and 1
            // put edit above delete.
            menu.add(0, 1, 0, R.string.reminder_edit);
            menu.add(0, 2, 1, R.string.reminder_delete);
            popupMenu.setOnMenuItemClickListener(new MenuItemHandler(activity, 7, reminder));
            popupMenu.show();
        }
    }
}
