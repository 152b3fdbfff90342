/*
 * Holds one upcoming entry as an immutable value: a text kind and id, a title, a label, a date
 * with an optional time, a display date text, an optional Long at, an optional note and link, and
 * an optional attached notification. Equals, hashCode and toString walk all eleven fields in
 * declaration order, so any new field must be added to each.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class UpcomingItem {
    public final String kind;
    public final String id;
    public final String title;
    public final String label;
    public final String date;
    public final String time;
    public final String dateText;
    /**
     * Boxed so it can be null; null-safe equals compares two Long values numerically, not by
     * identity, so equal numbers still match even when they are separate objects.
     */
    public final Long at;
    public final String note;
    public final String url;
    /**
     * Compared and hashed through AppNotification's own equals and hashCode, so this type's
     * equality goes only as deep as that class defines it.
     */
    public final AppNotification notification;

    public UpcomingItem(String kind, String id, String title, String label, String date, String time, String dateText, Long at, String note, String url, AppNotification notification) {
        this.kind = kind;
        this.id = id;
        this.title = title;
        this.label = label;
        this.date = date;
        this.time = time;
        this.dateText = dateText;
        this.at = at;
        this.note = note;
        this.url = url;
        this.notification = notification;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpcomingItem)) {
            return false;
        }
        UpcomingItem upcomingItem = (UpcomingItem) obj;
        if (!Intrinsics.areEqual(this.kind, upcomingItem.kind)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, upcomingItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, upcomingItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, upcomingItem.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, upcomingItem.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.time, upcomingItem.time)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateText, upcomingItem.dateText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.at, upcomingItem.at)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, upcomingItem.note)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, upcomingItem.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notification, upcomingItem.notification)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Kind, id, title, label, date and dateText are hashed without null checks and so must be
        // non-null; time, at, note, url and notification add 0 when null.
        int kindHash = this.kind.hashCode() * 31;
        int idHash = (this.id.hashCode() + kindHash) * 31;
        int titleHash = (this.title.hashCode() + idHash) * 31;
        int labelHash = (this.label.hashCode() + titleHash) * 31;
        int dateHash = (this.date.hashCode() + labelHash) * 31;
        int timeHash = (dateHash + (this.time == null ? 0 : this.time.hashCode())) * 31;
        // dateText sits between two nullable fields yet is hashed directly, so a null here throws
        // even though its neighbours may be null.
        int dateTextHash = (this.dateText.hashCode() + timeHash) * 31;
        int atHash = (dateTextHash + (this.at == null ? 0 : this.at.hashCode())) * 31;
        int noteHash = (atHash + (this.note == null ? 0 : this.note.hashCode())) * 31;
        int urlHash = (noteHash + (this.url == null ? 0 : this.url.hashCode())) * 31;
        return urlHash + (this.notification != null ? this.notification.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The nested notification prints through its own toString, and null fields print as the
        // word null.
        StringBuilder builder = new StringBuilder("UpcomingItem(kind=");
        builder.append(this.kind);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", label=");
        builder.append(this.label);
        builder.append(", date=");
        builder.append(this.date);
        builder.append(", time=");
        builder.append(this.time);
        builder.append(", dateText=");
        builder.append(this.dateText);
        builder.append(", at=");
        builder.append(this.at);
        builder.append(", note=");
        builder.append(this.note);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(", notification=");
        builder.append(this.notification);
        builder.append(')');
        return builder.toString();
    }
}
