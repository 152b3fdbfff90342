/*
 * Opens one upcoming item: a reminder in the reminder editor, a notification in its detail screen,
 * anything else at its url (a trusted address in the in-app page, others in the browser).
 */
package schedule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.api.UpcomingItem;
import app.intents.IntentFactory;
import app.lannoren.mobile.R;
import app.lock.LinkValidator;
import app.util.AppHelpers;
import nav.ActivityLauncher;
import reminders.ReminderIntents;

public final class ItemNavigator {
    private ItemNavigator() {
    }

    public static void openUpcomingItem(Activity activity, UpcomingItem item) {
        if ("reminder".equals(item.kind)) {
            ActivityLauncher.launch(activity, ReminderIntents.buildEditIntent(activity, item));
        } else if (item.notification != null) {
            AppHelpers.startNotificationDetail(activity, item.notification);
        } else if (item.url != null) {
            if (LinkValidator.isTrustedUrl(item.url)) {
                ActivityLauncher.launch(activity, IntentFactory.createWebIntent(activity, item.url, R.id.tab_home, 0L));
            } else if (LinkValidator.isSafeScheme(Uri.parse(item.url))) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)).addCategory(Intent.CATEGORY_BROWSABLE));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
