/*
 * Reacts only to the package-replaced broadcast. It first tells UpdateManager about the update.
 * Then, if notifications are allowed, it makes sure the app_update channel exists and posts one
 * notification that opens MainActivity in a new task.
 */
package app.lannoren.mobile.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.api.UpdateManager;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Runs after the app has been replaced by a newer version: lets the update flow know and,
 * when notifications are enabled, tells the user that the update is done.
 */
public final class AppUpdatedReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Other actions return before any work, including the UpdateManager call.
    if (!"android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction())) {
      return;
    }
    UpdateManager.onAppUpdated(context);
    NotificationManagerCompat nmCompat = NotificationManagerCompat.from(context);
    // UpdateManager is told about the update even when notifications are off; only the
    // notification is skipped.
    if (!nmCompat.areNotificationsEnabled()) {
      return;
    }
    NotificationManager nm = context.getSystemService(NotificationManager.class);
    if (nm != null) {
      nm.createNotificationChannel(new NotificationChannel("app_update",
          context.getString(R.string.update_channel), NotificationManager.IMPORTANCE_DEFAULT));
    }
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts. Android 12
    // and later require a mutability flag such as FLAG_IMMUTABLE.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
        new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "app_update");
    builder.setSmallIcon(R.drawable.ic_stat_logo);
    builder.setContentTitle(context.getString(R.string.update_done_title));
    builder.setContentText(context.getString(R.string.update_done_body, "5.0"));
    builder.setContentIntent(contentIntent);
    builder.setAutoCancel(true);
    Notification notification = builder.build();
    // A SecurityException while posting is swallowed, so the receiver does not fail after the
    // update has been recorded.
    try {
      nmCompat.notify(null, 7302, notification);
    } catch (SecurityException ignored) {
    }
  }
}
