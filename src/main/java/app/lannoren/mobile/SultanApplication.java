/*
 * Runs process-wide startup once per process. It creates the notification channels, removes
 * superseded ones, turns on crash collection, subscribes to process lifecycle events, reconnects
 * hotspot DNS when enabled and, on API 33 and later, registers the lock callbacks. The application
 * is its own process lifecycle observer, so onStop is called when the whole app goes to the
 * background, not for each activity.
 */
package app.lannoren.mobile;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.hotspot.HotspotDns;
import app.util.AppPrefs;
import app.lock.RecentsScreenshotBlocker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import coil.ImageLoader;
import coil.ImageLoaderFactory;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class SultanApplication extends Application implements DefaultLifecycleObserver, ImageLoaderFactory {
  public static final int NO_VALUE = 0;

  /** When the whole app last went to the background (elapsedRealtime), or NO_VALUE once a screen has come back. */
  public static long backgroundedAt = NO_VALUE;

  @Override
  public final void onCreate() {
    super.onCreate();

    AppPrefs.applyTheme(this);

    NotificationManager nm = getSystemService(NotificationManager.class);
    if (nm != null) {
      // One high-importance channel per notification category: (channel id, name resource).
      for (Object entry : CollectionsKt.listOf(new Pair[] {
          new Pair("accounts", R.string.channel_accounts),
          new Pair("staff", R.string.channel_staff),
          new Pair("committees", R.string.channel_committees),
          new Pair("system", R.string.channel_system)})) {
        Pair c = (Pair) entry;
        // Each pair holds the channel id first and the name string resource second; both are read
        // back with casts because the list elements are untyped.
        String channelId = (String) c.getFirst();
        String name = getString(((Number) c.getSecond()).intValue());
        NotificationChannel ch = new NotificationChannel(channelId, name,
            NotificationManager.IMPORTANCE_HIGH);
        // The description embeds the localized channel name as a format argument.
        ch.setDescription(getString(R.string.channel_desc, name));
        // Creating a channel that already exists on every start is allowed; the system keeps the
        // importance the user has chosen.
        nm.createNotificationChannel(ch);
      }
      // Channels from older versions are removed.
      nm.deleteNotificationChannel("sultan_notifications");
      nm.deleteNotificationChannel("sultan_badge");
    }

    // Crash reporting is always enabled.
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    HotspotDns.reconnectIfEnabled(this);

    // Screenshot callbacks are registered only on API 33 and later, so earlier devices never get them
    // from here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerActivityLifecycleCallbacks(new RecentsScreenshotBlocker());
    }
  }

  /** The app-wide image loader that Coil hands to every request (news pictures, the image viewer). */
  @Override
  public final ImageLoader newImageLoader() {
    return new ImageLoader.Builder(this).build();
  }

  @Override
  public final void onStop(LifecycleOwner owner) {
    backgroundedAt = SystemClock.elapsedRealtime();
  }
}
