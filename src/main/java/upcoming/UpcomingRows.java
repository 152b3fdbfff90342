/*
 * Fills an item_upcoming row: a dot in the kind's marker colour (reminder, notification, or a
 * committee item), the title, and a meta line with the date text, time and label. With detailed
 * set (the calendar and upcoming screens) the note shows as a second line.
 */
package upcoming;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.UpcomingItem;
import app.lannoren.mobile.R;
import app.view.ViewBackgrounds;

public final class UpcomingRows {
    private UpcomingRows() {
    }

    public static void bind(View row, UpcomingItem item, boolean detailed) {
        ViewBackgrounds.applyBackground(row.findViewById(R.id.upDot), "reminder".equals(item.kind) ? R.color.markerReminder
                : "notification".equals(item.kind) ? R.color.markerNotification : R.color.markerCommittee);
        ((TextView) row.findViewById(R.id.upTitle)).setText(item.title);
        ArrayList<String> meta = new ArrayList<>();
        for (String part : new String[]{item.dateText != null ? item.dateText : item.date, item.time, item.label}) {
            if (part != null && !part.trim().isEmpty()) {
                meta.add(part);
            }
        }
        TextView metaView = row.findViewById(R.id.upMeta);
        metaView.setText(String.join(" \u00b7 ", meta));
        metaView.setVisibility(meta.isEmpty() ? View.GONE : View.VISIBLE);
        TextView note = row.findViewById(R.id.upNote);
        boolean showNote = detailed && item.note != null && !item.note.trim().isEmpty();
        note.setText(showNote ? item.note : null);
        note.setVisibility(showNote ? View.VISIBLE : View.GONE);
        row.setContentDescription(item.title + (meta.isEmpty() ? "" : " \u00b7 " + String.join(" \u00b7 ", meta)));
    }
}
