/*
 * News JSON: parseItems reads the "items" array of GET /api/mobile/news (and of its cached copy)
 * into NewsItem objects, fromJson reads one item, and toJson writes one back for the "item" extra
 * that NewsActivity reads. Items without a title are skipped. create builds the Wi-Fi screen's
 * "share by QR" dialog: the hotspot login link as a QR code, with the username under it.
 */
package app.geometry;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.NewsItem;
import app.lannoren.mobile.R;

/**
 * parseItems walks the named array, passes each object element to fromJson and keeps only what it
 * returns, so non-object elements and rejected items are dropped without error. fromJson turns
 * empty or null texts into null and drops empty strings from the lists, and toJson writes the same
 * keys back. create renders the QR matrix into a bitmap pixel by pixel and stacks it above the
 * selectable username in a vertical layout inside a Material alert dialog.
 */
public final class ContextFactory {
    private ContextFactory() {
    }

    public static ArrayList<NewsItem> parseItems(JSONObject feed, String key) {
        ArrayList<NewsItem> items = new ArrayList<>();
        JSONArray array = feed.optJSONArray(key);
        // A missing key or a non-array value gives an empty list rather than null.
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
        // A title of only whitespace counts as missing, so {"title": "  "} yields null and
        // parseItems skips that item.
        if (title.trim().isEmpty()) {
            return null;
        }
        return new NewsItem(json.optLong("id"), title, optText(json, "date"), optText(json, "link"),
                optText(json, "image"), optText(json, "thumb"), strings(json, "images"),
                strings(json, "paragraphs"), strings(json, "footer"));
    }

    public static JSONObject toJson(NewsItem item) {
        try {
            // org.json's put with a null value removes the key, so a null date, link, image or
            // thumb is left out and reads back as null through optText.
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
        // isNull is checked first so a JSON null gives null instead of the text optString would
        // make of it.
        String value = json.isNull(key) ? null : json.optString(key, null);
        // An empty string also becomes null, so {"date": ""} and a missing "date" read the same.
        return value == null || value.isEmpty() ? null : value;
    }

    private static List<String> strings(JSONObject json, String key) {
        ArrayList<String> out = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements are read as text and empty ones dropped, so ["a", "", "b"] gives [a,
                // b].
                String value = array.optString(i, "");
                if (!value.isEmpty()) {
                    out.add(value);
                }
            }
        }
        return out;
    }

    /** The QR dialog for sharing the saved hotspot login: [link] as a QR code, [username] below. */
    public static Dialog create(Context context, String link, String username) {
        // 240 dp in pixels, truncated: at density 2.75 that is 660, used as both the QR side and
        // the view size.
        int size = (int) (240 * context.getResources().getDisplayMetrics().density);
        ImageView qr = new ImageView(context);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qr.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure leaves the QR view without an image; the dialog is still built
            // with the username.
            qr.setImageDrawable(null);
        }
        qr.setContentDescription(context.getString(R.string.wifi_qr));
        TextView user = new TextView(context);
        user.setText(username);
        user.setGravity(Gravity.CENTER);
        user.setTextIsSelectable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        // 16 dp of padding on the sides and top and none at the bottom; at density 2.75 that is 44
        // px.
        content.setPadding(pad, pad, pad, 0);
        content.addView(qr, new LinearLayout.LayoutParams(size, size));
        content.addView(user);
        // The OK button has no listener, so pressing it just closes the dialog; create returns the
        // dialog unshown, leaving show() to the caller.
        return new MaterialAlertDialogBuilder(context).setTitle(R.string.wifi_qr_prompt_title).setView(content)
                .setPositiveButton(R.string.ok, null).create();
    }
}
