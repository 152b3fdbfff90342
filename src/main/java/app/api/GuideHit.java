/*
 * Holds one guide search result as an immutable value: a slug, a title, an optional description,
 * page count and update text, a new flag, and a link. Equality and hashing use all seven fields in
 * declaration order, so the flag or the link alone can make two results differ.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class GuideHit {
    public final String slug;

    public final String title;

    public final String description;

    /**
     * Boxed so that an unknown page count can be null; equals compares it by value through
     * null-safe equals, not by reference.
     */
    public final Integer pages;

    public final String updatedAt;

    public final boolean isNew;

    public final String url;

    public GuideHit(String slug, String title, String description, Integer pages, String updatedAt, boolean isNew, String url) {
        this.slug = slug;
        this.title = title;
        this.description = description;
        this.pages = pages;
        this.updatedAt = updatedAt;
        this.isNew = isNew;
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GuideHit)) {
            return false;
        }
        GuideHit guideHit = (GuideHit) obj;
        // Texts and the page count compare by null-safe equals and the flag as a primitive; the
        // first mismatch returns false.
        if (!Intrinsics.areEqual(this.slug, guideHit.slug)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, guideHit.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, guideHit.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pages, guideHit.pages)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updatedAt, guideHit.updatedAt)) {
            return false;
        }
        if (this.isNew != guideHit.isNew) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, guideHit.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Slug and title are hashed directly and must be non-null; description, pages, updatedAt
        // and url add 0 when null.
        int slugHash = this.slug.hashCode() * 31;
        int titleHash = (this.title.hashCode() + slugHash) * 31;
        int descriptionHash = (titleHash + (this.description == null ? 0 : this.description.hashCode())) * 31;
        int pagesHash = (descriptionHash + (this.pages == null ? 0 : this.pages.hashCode())) * 31;
        int updatedHash = (pagesHash + (this.updatedAt == null ? 0 : this.updatedAt.hashCode())) * 31;
        // The flag adds Boolean.hashCode, 1231 for true and 1237 for false, and is then multiplied
        // like the other terms: with updatedHash 0 and isNew true, this step gives 1231 times 31,
        // or 38161.
        int newHash = (Boolean.hashCode(this.isNew) + updatedHash) * 31;
        return newHash + (this.url != null ? this.url.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("GuideHit(slug=");
        builder.append(this.slug);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", pages=");
        builder.append(this.pages);
        builder.append(", updatedAt=");
        builder.append(this.updatedAt);
        builder.append(", isNew=");
        builder.append(this.isNew);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(')');
        return builder.toString();
    }
}
