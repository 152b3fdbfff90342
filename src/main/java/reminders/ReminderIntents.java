/*
 * The reminder editor intent: a new reminder without an id, an existing one with its "id" and the
 * fields the editor shows.
 */
package reminders;

import android.content.Context;
import android.content.Intent;

import app.api.UpcomingItem;
import app.lannoren.mobile.ui.ReminderEditActivity;

public final class ReminderIntents {
    private ReminderIntents() {
    }

    public static Intent buildEditIntent(Context context, String reminderId) {
        Intent intent = new Intent(context, ReminderEditActivity.class);
        if (reminderId != null) {
            intent.putExtra("id", reminderId);
        }
        return intent;
    }

    public static Intent buildEditIntent(Context context, UpcomingItem item) {
        return buildEditIntent(context, item.id).putExtra("date", item.date).putExtra("time", item.time)
                .putExtra("title", item.title).putExtra("note", item.note);
    }
}
