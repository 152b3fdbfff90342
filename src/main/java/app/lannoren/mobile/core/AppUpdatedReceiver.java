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

import f1.b0_2;
import f1.n_2;
import f1.w_2;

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
    b0_2 nmCompat = new b0_2(context);
    // UpdateManager is told about the update even when notifications are off; only the
    // notification is skipped.
    if (!w_2.a(nmCompat.b)) {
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
    n_2 builder = new n_2(context, "app_update");
    builder.u.icon = R.drawable.ic_stat_logo;
    builder.e = n_2.b(context.getString(R.string.update_done_title));
    builder.f = n_2.b(context.getString(R.string.update_done_body, "5.0"));
    builder.g = contentIntent;
    builder.c(true);
    Notification notification = builder.a();
    // A SecurityException while posting is swallowed, so the receiver does not fail after the
    // update has been recorded.
    try {
      nmCompat.a(null, 7302, notification);
    } catch (SecurityException ignored) {
    }
  }
}
