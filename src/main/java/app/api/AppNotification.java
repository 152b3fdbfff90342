/*
 * Immutable record of one notification: recipient id, title, body, an optional action URL, source
 * app, type, an optional sender, an edited flag, and optional created and read timestamps kept as
 * strings. isUnread derives read state solely from readAt. equals, hashCode and toString cover all
 * ten fields.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppNotification {

    public final long recipientId;

    public final String title;

    public final String body;

    @Nullable
    public final String actionUrl;

    public final String sourceApp;

    public final String type;

    @Nullable
    public final String senderName;

    public final boolean isEdited;

    @Nullable
    public final String createdAt;

    /**
     * Kept as text, and only its presence and blankness matter to isUnread, so any non-blank value
     * counts as read whatever its format.
     */
    @Nullable
    public final String readAt;

    /** Unread while readAt is missing or blank. */
    public final boolean isUnread() {
        // The null check comes first, so isBlank never receives null; a readAt of "  " still
        // counts as unread.
        return this.readAt == null || StringsKt.isBlank(this.readAt);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppNotification)) return false;
        AppNotification that = (AppNotification) other;
        // The primitive fields compare with != and the string fields through Intrinsics.areEqual,
        // so two null actionUrl values match. The method returns at the first field that differs.
        if (this.recipientId != that.recipientId) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.body, that.body)) return false;
        if (!Intrinsics.areEqual(this.actionUrl, that.actionUrl)) return false;
        if (!Intrinsics.areEqual(this.sourceApp, that.sourceApp)) return false;
        if (!Intrinsics.areEqual(this.type, that.type)) return false;
        if (!Intrinsics.areEqual(this.senderName, that.senderName)) return false;
        if (this.isEdited != that.isEdited) return false;
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) return false;
        return Intrinsics.areEqual(this.readAt, that.readAt);
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds recipientId into an int, isEdited hashes to 1231 or 1237, and each
        // null optional string adds 0 at its step.
        int result = Long.hashCode(this.recipientId);
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.body.hashCode();
        result = result * 31 + (this.actionUrl == null ? 0 : this.actionUrl.hashCode());
        result = result * 31 + this.sourceApp.hashCode();
        result = result * 31 + this.type.hashCode();
        result = result * 31 + (this.senderName == null ? 0 : this.senderName.hashCode());
        result = result * 31 + Boolean.hashCode(this.isEdited);
        result = result * 31 + (this.createdAt == null ? 0 : this.createdAt.hashCode());
        result = result * 31 + (this.readAt == null ? 0 : this.readAt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AppNotification(recipientId=" + this.recipientId + ", title=" + this.title + ", body=" + this.body + ", actionUrl=" + this.actionUrl + ", sourceApp=" + this.sourceApp + ", type=" + this.type + ", senderName=" + this.senderName + ", isEdited=" + this.isEdited + ", createdAt=" + this.createdAt + ", readAt=" + this.readAt + ')';
    }

    /**
     * No field is derived or checked; passing readAt as null or blank makes isUnread return true.
     */
    public AppNotification(long recipientId, String title, String body, String actionUrl, String sourceApp, String type, String senderName, boolean isEdited, String createdAt, String readAt) {
        this.recipientId = recipientId;
        this.title = title;
        this.body = body;
        this.actionUrl = actionUrl;
        this.sourceApp = sourceApp;
        this.type = type;
        this.senderName = senderName;
        this.isEdited = isEdited;
        this.createdAt = createdAt;
        this.readAt = readAt;
    }
}
