/*
 * Notification pages and news items between the API and the screens. parseNotificationPage reads
 * a GET /api/mobile/notifications body (items, unread, system_unread, has_more, next_cursor);
 * openNewsItem opens NewsActivity with the item as JSON in its "item" extra.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.AppNotification;
import app.api.JsonParsers;
import app.api.NewsItem;
import app.api.NotificationPage;
import app.geometry.ContextFactory;
import app.lannoren.mobile.ui.NewsActivity;
import nav.ActivityLauncher;

public final class FeedItems {
    private FeedItems() {
    }

    public static NotificationPage parseNotificationPage(JSONObject body) {
        ArrayList<AppNotification> items = new ArrayList<>();
        JSONArray array = body.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(JsonParsers.parseNotification(item));
                }
            }
        }
        Long nextCursor = body.isNull("next_cursor") || !body.has("next_cursor") ? null : body.optLong("next_cursor");
        return new NotificationPage(items, body.optInt("unread"), body.optInt("system_unread"),
                body.optBoolean("has_more"), nextCursor);
    }

    public static void openNewsItem(Activity activity, NewsItem item) {
        Intent intent = new Intent(activity, NewsActivity.class)
                .putExtra("item", ContextFactory.toJson(item).toString());
        ActivityLauncher.launch(activity, intent);
    }
}
