/*
 * A feed row that carries only a header text. Two headers are equal exactly when their texts are
 * equal, and hashCode comes from the same text to stay consistent with equals.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderItem extends FeedRow {
    public final String text;

    public HeaderItem(String str) {
        this.text = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeaderItem)) {
            return false;
        }
        return Intrinsics.areEqual(this.text, ((HeaderItem) obj).text);
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public String toString() {
        // Prints as Header(text=…) with the raw text, for example Header(text=Today).
        return "Header(text=" + this.text + ")";
    }
}
