/*
 * Receives the date picked in the picker that ReminderEditClickListener opens and writes it to
 * reminderDate. That field seeds the picker the next time it opens and supplies the date in the
 * saved body.
 */
package app.mobile.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.lannoren.mobile.ui.ReminderEditActivity;

import java.time.LocalDate;

// Stores the picked date on the reminder editor and refreshes the visible
// date/time button labels.
public final class ReminderDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ReminderEditActivity host;

    public ReminderDateSetListener(ReminderEditActivity reminderEditActivity) {
        this.host = reminderEditActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        ReminderEditActivity activity = this.host;
        // The picker's month is zero-based.
        LocalDate date = LocalDate.of(year, month + 1, dayOfMonth);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(date, "of(...)");
        activity.reminderDate = date;
        // Labels are refreshed after assignment so the button shows the new date.
        activity.updateDateTimeButtons();
    }
}
