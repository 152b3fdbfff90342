/*
 * Turns each incoming push data map into either an in-app event or a system notification.
 * onMessageReceived first drops pushes when no device token is stored or when the Arabic body is
 * missing, then bumps the unread badge and builds an IncomingPush. If a subscriber is listening on
 * UserSession.pushEvents and accepts the push, handling stops there. Otherwise the method builds a
 * two-activity back stack (main screen under a web page or a notification-detail screen), picks a
 * per-source channel, hides the text on the lock screen unless the user turned that off, and posts
 * the notification. onNewToken hands a refreshed token to background work on the service's own
 * scope.
 */
package app.lannoren.mobile.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.api.DeviceTokens;
import app.api.IncomingPush;
import app.api.ReminderSync;
import app.api.UserSession;

import app.util.AppHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableSharedFlow;

import tasks.SuspendTaskRunner;

import app.intents.IntentFactory;

/**
 * Receives FCM pushes and shows them as local system notifications, unless an
 * in-app subscriber takes the push first.
 */
public final class FcmService extends FirebaseMessagingService {

    /**
     * Counter for locally chosen notification ids, used when the push has no numeric id. The seed
     * keeps the low 28 bits of the clock and sets bit 30, so it starts between 0x40000000 and
     * 0x4FFFFFFF: positive, and different from one process start to the next.
     */
    public static final AtomicInteger notificationIds =
        new AtomicInteger((int) (System.currentTimeMillis() & 0x0FFFFFFF) | 0x40000000);

    /** Long-lived scope for background token registration. */
    public final CoroutineScope scope =
        CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Checked first, so a push for a signed-out device changes neither the badge nor the shown
        // notifications.
        if (!DeviceTokens.hasDeviceToken(getApplicationContext())) {
            return; // Not signed in — ignore.
        }
        Map<String, String> data = message.getData();

        // Title and body come from the Arabic fields; the title falls back to
        // the app name.
        String title;
        String arTitle = data.get("title_ar");
        if (arTitle != null) {
            title = StringsKt.take(arTitle, 255);
        } else {
            // A missing title is allowed, but a missing body ends the handling below.
            title = getString(R.string.app_name);
        }
        String arBody = data.get("body_ar");
        if (arBody == null) return; // No body = nothing to show.
        String body = StringsKt.take(arBody, 5_000);
        String actionUrl = data.get("action_url");
        String sourceApp = data.get("source_app");
        String type = data.get("type");

        SharedPreferences settings =
            getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The badge is raised before the in-app check, so it is counted even when a listening
        // screen takes the push and no system notification appears.
        UserSession.setUnreadCount(getApplicationContext(), settings.getInt("unread", 0) + 1);
        String recipientIdStr = data.get("recipient_id");
        // Stays 0 when the id is missing, empty, longer than 18 characters or has a non-digit;
        // "123" gives 123 and "12a" gives 0. Later code treats 0 as no recipient.
        long fcmRecipientId = 0L;
        // Only 1 to 18 digits are accepted so the value always fits in a long.
        if (recipientIdStr != null && recipientIdStr.length() >= 1 && recipientIdStr.length() < 19) {
            boolean allDigits = true;
            for (int i = 0; i < recipientIdStr.length(); i++) {
                if (!Character.isDigit(recipientIdStr.charAt(i))) {
                    allDigits = false;
                    break;
                }
            }
            if (allDigits) {
                fcmRecipientId = Long.parseLong(recipientIdStr);
            }
        }
        IncomingPush push = new IncomingPush(
            title, body, actionUrl, sourceApp, type, fcmRecipientId,
            data.get("sender_name"),
            data.get("created_at")
        );

        // When the app is listening and takes the push, no system notification
        // is shown.
        MutableSharedFlow<IncomingPush> pushEvents = UserSession.pushEvents;
        // tryEmit does not suspend; if the flow cannot take the push right now it returns false
        // and the push still becomes a system notification, so it is never lost.
        if (pushEvents.getSubscriptionCount().getValue() > 0 && pushEvents.tryEmit(push)) {
            return;
        }

        // The main screen sits below the target screen in the back stack.
        Intent mainIntent = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("app.lannoren.mobile.FROM_NOTIFICATION", true);
        Intent leafIntent;
        // Both screens get the same parsed recipient id; the detail screen also receives a flag
        // that is true only when that id is positive.
        if (ReminderSync.opensInWebPage(type, actionUrl)) {
            leafIntent = IntentFactory.createWebIntent(
                this,
                actionUrl,
                R.id.tab_home,
                fcmRecipientId
            );
        } else {
            // Notification-detail screen, prefilled with the push contents.
            leafIntent = AppHelpers.createNotificationIntent(
                this,
                title,
                body,
                data.get("sender_name"),
                data.get("created_at"),
                sourceApp,
                type,
                actionUrl,
                fcmRecipientId,
                fcmRecipientId > 0L
            );
        }

        // Use the server's notification id when it is numeric, else a local one.
        String notificationIdStr = data.get("notification_id");
        Integer parsedNotificationId;
        int notificationId;
        if (notificationIdStr != null
                && (parsedNotificationId = StringsKt.toIntOrNull(notificationIdStr, 10)) != null) {
            // A server id is any text that parses as a base-10 int, negative values included.
            notificationId = parsedNotificationId;
        } else {
            notificationId = notificationIds.getAndIncrement();
        }
        // Clears the sign bit so the id is never negative: a server id of "-5" becomes 2147483643.
        // The same id then serves as the PendingIntent request code and the notification id.
        notificationId &= 0x7FFFFFFF;

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a repeated server id both replaces the shown notification and points it
        // at the newest screens.
        PendingIntent pi = PendingIntent.getActivities(
            this,
            notificationId,
            new Intent[]{mainIntent, leafIntent},
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Route to a per-source channel so the user controls each kind separately.
        String channelId = Intrinsics.areEqual(type, "system")
            ? "system"
            : Intrinsics.areEqual(sourceApp, "staff")
                ? "staff"
                : Intrinsics.areEqual(sourceApp, "committees")
                    ? "committees"
                    : "accounts";

        // Notification tint only tints the small icon.
        int accent = ContextCompat.getColor(
            this,
            R.color.notification_accent
        );
        NotificationCompat.Builder mainBuilder = new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_logo)
            .setColor(accent)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE);

        // Privacy: respect `hide_lock_text` (on by default) so a notification
        // shown on the lock screen does not reveal the title or body.
        SharedPreferences sharedPrefs =
            getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The setting defaults to true, so a user who never changed it gets the hidden lock-screen
        // version showing only the app name and a fixed line.
        if (sharedPrefs.getBoolean("hide_lock_text", true)) {
            mainBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            NotificationCompat.Builder publicVersion = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setColor(accent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_locked_text));
            mainBuilder.setPublicVersion(publicVersion.build());
        } else {
            mainBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        Notification notification = mainBuilder.build();
        try {
            // A null tag means notifications are told apart by id alone.
            NotificationManagerCompat.from(this).notify(null, notificationId, notification);
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS denied — silently drop.
        }
    }

    /**
     * Returns at once; the registration runs on `scope`, not on the calling thread.
     */
    @Override
    public final void onNewToken(String token) {
        // Registers the new token in the background.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new SuspendTaskRunner(this, token, null, 5));
    }
}
