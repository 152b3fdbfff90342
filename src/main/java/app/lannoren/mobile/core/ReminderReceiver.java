/*
 * Handles two kinds of broadcast. After a boot or a package replacement it reloads the stored
 * reminders and schedules their alarms again. Any other intent is treated as a fired alarm: the
 * reminder is looked up by its reminder_id extra and a notification is posted for it. Tapping the
 * notification opens MainActivity with the reminder's edit screen on top.
 */
package app.lannoren.mobile.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.api.JsonParsers;
import app.api.ReminderSync;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

import reminders.ReminderIntents;

public final class ReminderReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action != null) {
      // The switch on hashCode is confirmed with equals. An action that only collides breaks out
      // and is handled like an alarm.
      switch (action.hashCode()) {
        case 798292259: // android.intent.action.BOOT_COMPLETED
          if (!action.equals("android.intent.action.BOOT_COMPLETED")) break;
          // Reschedule all stored reminders after device boot.
          List<JSONObject> rows = ReminderSync.loadStoredReminders(context);
          ReminderSync.scheduleAlarms(context, rows);
          return;

        case 1737074039: // android.intent.action.MY_PACKAGE_REPLACED
          if (!action.equals("android.intent.action.MY_PACKAGE_REPLACED")) break;
          // Reschedule all stored reminders after an APK upgrade.
          List<JSONObject> rows2 = ReminderSync.loadStoredReminders(context);
          ReminderSync.scheduleAlarms(context, rows2);
          return;
      }
    }

    long extraId = intent.getLongExtra("reminder_id", 0L);
    // Zero, negative or absent ids are all rejected, so only positive ids reach the lookup.
    Long reminderId = extraId > 0L ? extraId : null;
    if (reminderId == null) return;
    long id = reminderId.longValue();

    List<JSONObject> rows = ReminderSync.loadStoredReminders(context);
    JSONObject reminder = null;
    // A linear scan takes the first stored reminder whose id matches. A reminder that is no longer
    // stored leaves reminder null, and nothing is posted.
    Iterator<JSONObject> iterator = rows.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        break;
      }
      JSONObject next = iterator.next();
      if (next.optLong("id") == id) {
        reminder = next;
        break;
      }
    }
    if (reminder == null) return;

    NotificationManager nm = context.getSystemService(NotificationManager.class);
    if (nm != null) {
      // The channel is created before every post, so the notification never targets a channel that
      // does not exist yet.
      nm.createNotificationChannel(new NotificationChannel(
          "reminders",
          context.getString(R.string.reminder_channel),
          NotificationManager.IMPORTANCE_HIGH));
    }

    String title = reminder.optString("title");
    String dateText = reminder.optString("date_text");
    String time = reminder.optString("time");
    String note = reminder.isNull("note") || reminder.optString("note").isEmpty() ? null : reminder.optString("note");
    // The date/time line and the note are joined with newlines; for date_text D and time T the
    // first line reads "D · T".
    List lines = CollectionsKt.listOfNotNull(new String[]{dateText + " · " + time, note});
    String body = String.join("\n", lines);

    // Notification and request ids must be non-negative ints.
    final int notificationId = (int) (id & 0x7fffffffL);

    Intent openMain = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .putExtra("app.lannoren.mobile.FROM_NOTIFICATION", true);

    JSONObject payload;
    try {
      // put changes the loaded row itself, adding kind, a string id and an empty label before
      // parseItem reads it.
      payload = reminder.put("kind", "reminder").put("id", String.valueOf(id)).put("label", "");
    } catch (JSONException e) {
      // put only throws for a null name or a non-finite number, and these string literals are
      // neither.
      throw sneakyThrow(e);
    }

    Intent openEditor = ReminderIntents.buildEditIntent(context, JsonParsers.parseUpcomingItem(payload));
    // Passing two intents builds a back stack with MainActivity underneath and the editor on top,
    // so pressing back from the editor lands in the app.
    PendingIntent contentIntent = PendingIntent.getActivities(context, notificationId, new Intent[]{openMain, openEditor}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    int accentColor = ContextCompat.getColor(context, R.color.notification_accent);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminders");
    builder.setSmallIcon(R.drawable.ic_stat_logo);
    builder.setColor(accentColor);
    builder.setContentTitle(title);
    builder.setContentText(body);
    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
    builder.setAutoCancel(true);
    builder.setContentIntent(contentIntent);
    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
    builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
    SharedPreferences settings = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    // hide_lock_text counts as on when it is unset. When it is on, the visibility is private, and
    // the public version is a second notification whose title and text are the reminder label and
    // locked text instead of the reminder's own.
    if (settings.getBoolean("hide_lock_text", true)) {
      builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
      NotificationCompat.Builder publicBuilder = new NotificationCompat.Builder(context, "reminders");
      publicBuilder.setSmallIcon(R.drawable.ic_stat_logo);
      publicBuilder.setColor(accentColor);
      publicBuilder.setContentTitle(context.getString(R.string.label_reminder));
      publicBuilder.setContentText(context.getString(R.string.notification_locked_text));
      builder.setPublicVersion(publicBuilder.build());
    }
    NotificationManagerCompat nmCompat = NotificationManagerCompat.from(context);
    // A SecurityException while building or posting is swallowed, so the notification is dropped
    // without failing the receiver.
    try {
      Notification notification = builder.build();
      nmCompat.notify("reminder", notificationId, notification);
    } catch (SecurityException ignored) {
    }
  }

  // Rethrows a checked exception without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original checked exception propagates
    // unchanged. The RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
