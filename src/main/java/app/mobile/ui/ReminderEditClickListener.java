/*
 * One listener class serves every button of the reminder editor, and the kind given at
 * construction picks the action. All actions work on the shared fields of the host activity. The
 * date and time pickers open at the host's current reminderDate and reminderTime, and
 * ReminderDateSetListener and ReminderTimeSetListener write the picks back to those fields. Saving
 * reads the same fields plus the title and note inputs, builds a JSON body and passes it on with
 * the save button, while the host's saving flag keeps a repeated tap from starting a second save.
 * Deleting needs a reminderId on the host and always goes through a confirmation dialog first.
 */
package app.mobile.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.ReminderEditActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

// Click handler for the reminder editor: kind 0 closes, 1 picks the date,
// 2 picks the time, 3 saves and any other kind asks before deleting.
public final class ReminderEditClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 3 are fixed actions; every other value, including negatives, falls to the delete
     * branch.
     */
    public final int kind;
    public final ReminderEditActivity host;

    public ReminderEditClickListener(ReminderEditActivity activity, int kind) {
        this.kind = kind;
        this.host = activity;
    }

    @Override
    public final void onClick(View it) {
        try {
            switch (this.kind) {
                case 0:
                    this.host.finish();
                    return;
                case 1:
                    ReminderEditActivity activity = this.host;
                    // The picker counts months from zero but getMonthValue runs from 1 to 12, so a
                    // reminder in March (3) opens the picker at month 2; ReminderDateSetListener
                    // adds the 1 back.
                    DatePickerDialog dialog = new DatePickerDialog(
                            activity, new ReminderDateSetListener(activity),
                            activity.reminderDate.getYear(), activity.reminderDate.getMonthValue() - 1,
                            activity.reminderDate.getDayOfMonth()
                    );
                    // Past days cannot be picked.
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    dialog.show();
                    return;
                case 2:
                    ReminderEditActivity activity2 = this.host;
                    // The final true opens the picker in 24-hour form, matching the hour of day
                    // that LocalTime holds, for example 17 for five in the afternoon.
                    new TimePickerDialog(
                            activity2, new ReminderTimeSetListener(activity2),
                            activity2.reminderTime.getHour(), activity2.reminderTime.getMinute(), true
                    ).show();
                    return;
                case 3:
                    ReminderEditActivity activity3 = this.host;
                    // saving is set further down before the body is passed on, so while it stays
                    // set, further taps on save reach the return below and do nothing.
                    if (!activity3.saving) {
                        TextInputEditText titleInput = activity3.findViewById(R.id.remTitle);
                        Editable raw = titleInput.getText();
                        String title = raw != null ? kotlin.text.StringsKt.trim(raw.toString()).toString() : "";
                        // An empty or missing title shows the need-title error and returns before
                        // saving is set, so the user can fill it in and tap again.
                        if (title.length() == 0) {
                            activity3.showError(activity3.getString(R.string.reminder_need_title));
                            return;
                        }
                        // Clears an error left from an earlier failed attempt once the title
                        // passes.
                        activity3.showError(null);
                        activity3.saving = true;
                        MaterialButton saveBtn = activity3.findViewById(R.id.remSave);
                        // The button is disabled and relabelled before the work is handed off, and
                        // the same button object is passed along with the body.
                        saveBtn.setEnabled(false);
                        saveBtn.setText(R.string.reminder_saving);
                        // The date goes out in LocalDate's ISO form, year-month-day, and the time
                        // in the host's own timeFormat pattern.
                        JSONObject body = new JSONObject()
                                .put("title", title)
                                .put("date", activity3.reminderDate.toString())
                                .put("time", activity3.reminderTime.format(activity3.timeFormat));
                        TextInputEditText noteInput = activity3.findViewById(R.id.remNote);
                        Editable noteText = noteInput.getText();
                        String note = noteText != null ? kotlin.text.StringsKt.trim(noteText.toString()).toString() : null;
                        // A missing note is sent as an empty string, because JSONObject.put with a
                        // null value removes the key; the body therefore always holds title, date,
                        // time and note.
                        body.put("note", note != null ? note : "");
                        // The host, the finished body and the disabled save button go into the
                        // object built here; onClick returns right after handing it off.
                        kotlinx.coroutines.BuildersKt.launch(
                                androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity3), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                                kotlinx.coroutines.CoroutineStart.DEFAULT,
                                new ReminderSaveJob(activity3, body, saveBtn, null, 3)
                        );
                        return;
                    }
                    return;
                default:
                    ReminderEditActivity activity4 = this.host;
                    String reminderId = activity4.reminderId;
                    // With no reminderId on the host, this branch shows nothing and deletes
                    // nothing.
                    if (reminderId != null) {
                        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity4);
                        builder.setMessage(R.string.reminder_delete_confirm);
                        // The confirm button gets a DialogClickListener holding this reminder id
                        // with kind 6; the cancel button is given no listener.
                        builder.setPositiveButton(R.string.reminder_delete, new DialogClickListener(activity4, reminderId, 6));
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                        return;
                    }
                    return;
            }
        } catch (JSONException e) {
            // Only the save branch can raise JSONException, from JSONObject.put; onClick cannot
            // declare a checked exception, so it is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original exception object
        // propagates as is; the declared RuntimeException return is never reached and only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
