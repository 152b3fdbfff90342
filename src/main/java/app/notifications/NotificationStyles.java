/*
 * The look of a notification's source: its icon, the soft fill and the foreground colour of its chip,
 * and its label. A "system" type wins over the source; an unknown or missing source reads as the
 * accounts server.
 */
package app.notifications;

import app.lannoren.mobile.R;
import app.mobile.ui.SystemStyle;

public final class NotificationStyles {
    public static final SystemStyle ACCOUNTS =
            new SystemStyle(R.drawable.ic_accounts, R.color.primarySoft, R.color.primary, R.string.source_accounts);
    public static final SystemStyle STAFF =
            new SystemStyle(R.drawable.ic_staff, R.color.successSoft, R.color.success, R.string.source_staff);
    public static final SystemStyle COMMITTEES =
            new SystemStyle(R.drawable.ic_committees, R.color.accentSoft, R.color.accentText, R.string.source_committees);
    public static final SystemStyle STORE =
            new SystemStyle(R.drawable.ic_store, R.color.chip, R.color.text, R.string.source_store);
    public static final SystemStyle SYSTEM =
            new SystemStyle(R.drawable.ic_system, R.color.dangerSoft, R.color.dangerText, R.string.source_system);

    private NotificationStyles() {
    }

    public static SystemStyle styleFor(String source, String type) {
        if ("system".equals(type)) return SYSTEM;
        if (source == null) return ACCOUNTS;
        switch (source) {
            case "staff": return STAFF;
            case "committees": return COMMITTEES;
            case "store": return STORE;
            default: return ACCOUNTS;
        }
    }
}
