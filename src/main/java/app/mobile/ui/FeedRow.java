/*
 * A row of the notifications list: a day header (HeaderItem) or a notification (ListItem).
 */
package app.mobile.ui;

public abstract class FeedRow {
}
