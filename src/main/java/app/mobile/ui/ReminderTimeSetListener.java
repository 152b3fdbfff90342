/*
 * Receives the time chosen in the picker that ReminderEditClickListener opens and writes it to the
 * editor's reminderTime. The same field seeds that picker the next time it opens and supplies the
 * time in the saved body.
 */
package app.mobile.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.lannoren.mobile.ui.ReminderEditActivity;

import java.time.LocalTime;

// Stores the picked time on the reminder editor and refreshes its labels.
public final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ReminderEditActivity host;

    public ReminderTimeSetListener(ReminderEditActivity reminderEditActivity) {
        this.host = reminderEditActivity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ReminderEditActivity reminderEditActivity = this.host;
        // The picker reports hours from 0 to 23, so 14 and 5 become 14:05 with zero seconds.
        LocalTime time = LocalTime.of(hourOfDay, minute);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(time, "of(...)");
        reminderEditActivity.reminderTime = time;
        // Labels are refreshed after the field is assigned, so they show the new time.
        reminderEditActivity.updateDateTimeButtons();
    }
}
