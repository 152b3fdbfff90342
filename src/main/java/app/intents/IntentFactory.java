/*
 * The in-app web page intent: WebPageActivity with the "url" to show, the bottom-bar "tab" it
 * belongs to and, when a notification is being opened, its recipient id under "mark_read" so the
 * page marks it read.
 */
package app.intents;

import android.content.Context;
import android.content.Intent;

import app.lannoren.mobile.ui.WebPageActivity;

public final class IntentFactory {
    private IntentFactory() {
    }

    public static Intent createWebIntent(Context context, String url, int tabId, long markRead) {
        Intent intent = new Intent(context, WebPageActivity.class).putExtra("url", url).putExtra("tab", tabId);
        if (markRead > 0) {
            intent.putExtra("mark_read", markRead);
        }
        return intent;
    }

    /** The form callers use with a default mask: bit 8 means no notification to mark read. */
    public static Intent createWebIntent(Context context, String url, int tabId, int mask) {
        return createWebIntent(context, url, tabId, 0L);
    }
}
