/*
 * Three filter choices, ALL, UNREAD and SYSTEM, with ordinals 0 to 2.
 */
package app.mobile.ui;

public enum FilterMode {
    ALL,
    UNREAD,
    SYSTEM
}
