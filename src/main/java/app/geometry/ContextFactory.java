/*
 * News JSON: parseItems reads the "items" array of GET /api/mobile/news (and of its cached copy)
 * into NewsItem objects, fromJson reads one item, and toJson writes one back for the "item" extra
 * that NewsActivity reads. Items without a title are skipped.
 */
package app.geometry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.NewsItem;

public final class ContextFactory {
    private ContextFactory() {
    }

    public static ArrayList<NewsItem> parseItems(JSONObject feed, String key) {
        ArrayList<NewsItem> items = new ArrayList<>();
        JSONArray array = feed.optJSONArray(key);
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            NewsItem item = object != null ? fromJson(object) : null;
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static NewsItem fromJson(JSONObject json) {
        String title = json.optString("title", "");
        if (title.trim().isEmpty()) {
            return null;
        }
        return new NewsItem(json.optLong("id"), title, optText(json, "date"), optText(json, "link"),
                optText(json, "image"), optText(json, "thumb"), strings(json, "images"),
                strings(json, "paragraphs"), strings(json, "footer"));
    }

    public static JSONObject toJson(NewsItem item) {
        try {
            return new JSONObject().put("id", item.id).put("title", item.title).put("date", item.date)
                    .put("link", item.link).put("image", item.image).put("thumb", item.thumb)
                    .put("images", new JSONArray((List<?>) item.images))
                    .put("paragraphs", new JSONArray((List<?>) item.paragraphs))
                    .put("footer", new JSONArray((List<?>) item.footer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String optText(JSONObject json, String key) {
        String value = json.isNull(key) ? null : json.optString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }

    private static List<String> strings(JSONObject json, String key) {
        ArrayList<String> out = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i, "");
                if (!value.isEmpty()) {
                    out.add(value);
                }
            }
        }
        return out;
    }
}
