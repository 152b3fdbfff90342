/*
 * Wraps one AppNotification as a FeedRow of the notification feed. Equality, hash code and text
 * form all depend only on the wrapped notification, so two items wrapping equal notifications
 * count as the same row.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import app.api.AppNotification;

public final class ListItem extends FeedRow {
    public final AppNotification value;

    public ListItem(AppNotification n) {
        this.value = n;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ListItem)) return false;
        ListItem o = (ListItem) other;
        if (!Intrinsics.areEqual(this.value, o.value)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Item(n=" + value + ")";
    }
}
