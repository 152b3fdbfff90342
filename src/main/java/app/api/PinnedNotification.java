/*
 * Two-field value that pairs an AppNotification with its untilText. Equality and hashing depend on
 * both fields. Any change to the notification's own fields, such as readAt, therefore changes the
 * pinned entry's equality too.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

/** A pinned notification and the text telling until when it stays pinned. */
public final class PinnedNotification {

    public final AppNotification notification;

    public final String untilText;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PinnedNotification)) return false;
        PinnedNotification that = (PinnedNotification) other;
        if (!Intrinsics.areEqual(this.notification, that.notification)) return false;
        return Intrinsics.areEqual(this.untilText, that.untilText);
    }

    @Override
    public int hashCode() {
        // The hash is the notification's hash times 31 plus untilText's hash, so it inherits every
        // field of AppNotification.hashCode.
        return this.notification.hashCode() * 31 + this.untilText.hashCode();
    }

    @Override
    public String toString() {
        return "Pinned(notification=" + this.notification + ", untilText=" + this.untilText + ')';
    }

    public PinnedNotification(AppNotification notification, String untilText) {
        this.notification = notification;
        this.untilText = untilText;
    }
}
