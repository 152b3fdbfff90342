/*
 * One page of notifications: the items, two unread counters, a hasMore flag and an optional
 * nextCursor. Value equality and hashing cover all five fields, in the same order in equals,
 * hashCode and toString.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NotificationPage {

    public final ArrayList items;

    public final int unread;

    public final int systemUnread;

    public final boolean hasMore;

    /**
     * Boxed Long so it can be null. equals compares it with Intrinsics.areEqual, and hashCode maps
     * null to 0 and hashes a present value with Long.hashCode.
     */
    @Nullable
    public final Long nextCursor;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NotificationPage)) return false;
        NotificationPage that = (NotificationPage) other;
        return this.items.equals(that.items)
            && this.unread == that.unread
            && this.systemUnread == that.systemUnread
            && this.hasMore == that.hasMore
            && Intrinsics.areEqual(this.nextCursor, that.nextCursor);
    }

    @Override
    public int hashCode() {
        int result = this.items.hashCode();
        result = result * 31 + Integer.hashCode(this.unread);
        result = result * 31 + Integer.hashCode(this.systemUnread);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping hasMore alone
        // changes the hash.
        result = result * 31 + Boolean.hashCode(this.hasMore);
        result = result * 31 + (this.nextCursor == null ? 0 : this.nextCursor.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NotificationPage(items=" + this.items + ", unread=" + this.unread + ", systemUnread=" + this.systemUnread + ", hasMore=" + this.hasMore + ", nextCursor=" + this.nextCursor + ')';
    }

    public NotificationPage(ArrayList items, int unread, int systemUnread, boolean hasMore, Long nextCursor) {
        this.items = items;
        this.unread = unread;
        this.systemUnread = systemUnread;
        this.hasMore = hasMore;
        this.nextCursor = nextCursor;
    }
}
