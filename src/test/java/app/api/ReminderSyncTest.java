/*
 * Checks which reminders, stored as a JSON array under "reminders", get an AlarmManager alarm, and
 * that an unreadable store gives none. The first test writes the array into the plain "settings"
 * preferences and loads it. It then schedules and cancels alarms from that same loaded list,
 * reading Robolectric's shadow AlarmManager after each step.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import app.util.AppHelpers;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Which stored reminders get an alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReminderSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyFutureRemindersWithAnIdAreArmedAndCancelled() {
        // Reminder times are in epoch seconds, and one hour ahead stays in the future for the
        // whole test.
        long soon = System.currentTimeMillis() / 1000 + 3600;
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("reminders", "[{\"id\":7,\"at\":" + soon + "},{\"id\":0,\"at\":" + soon + "},{\"id\":8,\"at\":1000}]").commit();
        List<JSONObject> stored = ReminderSync.loadStoredReminders(context);
        assertEquals(3, stored.size());
        // After loading, the plain "settings" entry is gone, while all three reminders were still
        // returned.
        assertNull(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("reminders", null));

        ReminderSync.scheduleAlarms(context, stored);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The trigger is the stored second multiplied by 1000, because AlarmManager takes
        // milliseconds.
        assertEquals(soon * 1000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        // The alarm's PendingIntent carries the reminder's id as the long extra "reminder_id".
        assertEquals(7L, shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getLongExtra("reminder_id", 0));

        ReminderSync.INSTANCE.cancelAlarms(context, stored);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void unreadableStoreGivesNoReminders() {
        // Text that is not JSON, written through the secure store, must load as an empty list
        // rather than throw.
        AppHelpers.putSecureString(context, "reminders", "{not json");
        assertEquals(0, ReminderSync.loadStoredReminders(context).size());
    }
}
