/*
 * Immutable record of one news entry: a numeric id, title, optional date, link, optional image and
 * thumbnail, and three list values for images, paragraphs and footer. The constructor accepts
 * those three as List but stores them in Object-typed fields, so code reading them must cast back.
 * equals, hashCode and toString still reach the lists' own implementations through virtual
 * dispatch.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NewsItem {

    public final long id;

    public final String title;

    @Nullable
    public final String date;

    public final String link;

    @Nullable
    public final String image;

    @Nullable
    public final String thumb;

    public final Object images;

    public final Object paragraphs;

    public final Object footer;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NewsItem)) return false;
        NewsItem that = (NewsItem) other;
        // The id is compared first as a primitive long. The three Object fields call equals on
        // whatever list is stored, so lists with the same elements in the same order match.
        return this.id == that.id
            && this.title.equals(that.title)
            && Intrinsics.areEqual(this.date, that.date)
            && this.link.equals(that.link)
            && Intrinsics.areEqual(this.image, that.image)
            && Intrinsics.areEqual(this.thumb, that.thumb)
            && this.images.equals(that.images)
            && this.paragraphs.equals(that.paragraphs)
            && this.footer.equals(that.footer);
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int by XOR-ing its high and low halves, so id
        // 1 starts the hash at 1. A null date, image or thumb adds 0 at its step.
        int result = Long.hashCode(this.id);
        result = result * 31 + this.title.hashCode();
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        result = result * 31 + this.link.hashCode();
        result = result * 31 + (this.image == null ? 0 : this.image.hashCode());
        result = result * 31 + (this.thumb == null ? 0 : this.thumb.hashCode());
        result = result * 31 + this.images.hashCode();
        result = result * 31 + this.paragraphs.hashCode();
        result = result * 31 + this.footer.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "NewsItem(id=" + this.id
            + ", title=" + this.title
            + ", date=" + this.date
            + ", link=" + this.link
            + ", image=" + this.image
            + ", thumb=" + this.thumb
            + ", images=" + this.images
            + ", paragraphs=" + this.paragraphs
            + ", footer=" + this.footer
            + ')';
    }

    /**
     * Arguments are stored as given, with no checks or copies.
     */
    public NewsItem(long id, String title, String date, String link, String image, String thumb, List images, List paragraphs, List footer) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.link = link;
        this.image = image;
        this.thumb = thumb;
        this.images = images;
        this.paragraphs = paragraphs;
        this.footer = footer;
    }
}
