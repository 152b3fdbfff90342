/*
 * Click handler for a reminder row: kind 0 opens the reminder, and any other kind shows a popup
 * menu with edit and delete entries for that reminder.
 */
package app.mobile.ui;

import android.view.View;

import app.api.UpcomingItem;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.CalendarActivity;
import calendar.ReminderActions;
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
            ReminderActions.openReminder(activity, reminder);
        } else {
            a1.c_2 popupMenu = new a1.c_2(activity, view);
            m.m_2 menu = (m.m_2) popupMenu.G;
            // Item ids 1 and 2 must match the ids MenuItemHandler checks. The order values 0 and 1
            // put edit above delete.
            menu.add(0, 1, 0, R.string.reminder_edit);
            menu.add(0, 2, 1, R.string.reminder_delete);
            popupMenu.I = new MenuItemHandler(activity, 7, reminder);
            m.w_2 popupHelper = (m.w_2) popupMenu.H;
            // The popup is shown only if the helper does not already report it. A helper with no
            // anchor throws instead of showing.
            if (!popupHelper.b()) {
                if (popupHelper.e == null) {
                    throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                }
                popupHelper.d(0, 0, false, false);
            }
        }
    }
}
