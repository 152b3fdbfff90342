/*
 * Holds one search result as an immutable value: a numeric id, a title, a status code with its
 * display label, optional start and end texts, and a link. Equality, hashing and the debug string
 * all walk the seven fields in declaration order, so a new field must be added to all three to
 * keep equal values hashing alike.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class CommitteeHit {
    public final long id;
    public final String title;
    public final String status;
    public final String statusLabel;
    public final String start;
    public final String end;
    public final String url;

    public CommitteeHit(long id, String title, String status, String statusLabel, String start, String end, String url) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.statusLabel = statusLabel;
        this.start = start;
        this.end = end;
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommitteeHit)) {
            return false;
        }
        CommitteeHit committeeHit = (CommitteeHit) obj;
        if (this.id != committeeHit.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, committeeHit.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, committeeHit.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.statusLabel, committeeHit.statusLabel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.start, committeeHit.start)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.end, committeeHit.end)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, committeeHit.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31, wrapping on int overflow; for
        // id 5, Long.hashCode gives 5, so the running value is 155 before the title is added.
        int idHash = Long.hashCode(this.id) * 31;
        // Title, status and statusLabel are hashed without a null check and so must be non-null,
        // while start, end and url may be null and then count as 0.
        int titleHash = (this.title.hashCode() + idHash) * 31;
        int statusHash = (this.status.hashCode() + titleHash) * 31;
        int labelHash = (this.statusLabel.hashCode() + statusHash) * 31;
        int startHash = (labelHash + (this.start == null ? 0 : this.start.hashCode())) * 31;
        int endHash = (startHash + (this.end == null ? 0 : this.end.hashCode())) * 31;
        return endHash + (this.url != null ? this.url.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CommitteeHit(id=");
        builder.append(this.id);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", status=");
        builder.append(this.status);
        builder.append(", statusLabel=");
        builder.append(this.statusLabel);
        builder.append(", start=");
        builder.append(this.start);
        builder.append(", end=");
        builder.append(this.end);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(')');
        return builder.toString();
    }
}
