/*
 * Builds the intent that opens a page in the app's web screen (WebPageActivity): the url, the tab
 * the page belongs to and, when positive, the notification the page marks as read on opening.
 */
package intents;

import android.content.Context;
import android.content.Intent;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.WebPageActivity;

public final class IntentFactory {
    private IntentFactory() {
    }

    public static Intent create(Context context, String url, int tabId, long markReadId) {
        return new Intent(context, WebPageActivity.class)
                .putExtra("url", url)
                .putExtra("tab", tabId)
                .putExtra("mark_read", markReadId);
    }

    /**
     * The same with nothing to mark read, in the form callers use: a set 4 bit in defaults means
     * no tab was given, so the page belongs to the account tab.
     */
    public static Intent createWebIntent(Context context, String url, int tabId, int defaults) {
        return create(context, url, (defaults & 4) != 0 ? R.id.tab_account : tabId, 0L);
    }
}
