/*
 * Immutable holder pairing a key, an int icon and a label with an action callback.
 */
package app.mobile.ui;

public final class KeyedAction {
    public final String key;
    public final int icon;
    public final String label;
    public final kotlin.jvm.functions.Function0 action;

    public KeyedAction(String key, int icon, String label, kotlin.jvm.functions.Function0 action) {
        this.key = key;
        this.icon = icon;
        this.label = label;
        this.action = action;
    }
}
