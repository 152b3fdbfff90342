/*
 * Value type bundling four int style values, with equality, hashing and text form based on all
 * four fields.
 */
package app.mobile.ui;

public final class SystemStyle {
    public final int icon;
    public final int soft;
    public final int fg;
    public final int label;

    public SystemStyle(int icon, int soft, int fg, int label) {
        this.icon = icon;
        this.soft = soft;
        this.fg = fg;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SystemStyle) {
                SystemStyle systemStyle = (SystemStyle) obj;
                return this.icon == systemStyle.icon && this.soft == systemStyle.soft && this.fg == systemStyle.fg && this.label == systemStyle.label;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in order icon, soft, fg, label with multiplier 31. For
        // example, icon 1, soft 2, fg 3 and label 4 give ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.label) + ((Integer.hashCode(this.fg) + ((Integer.hashCode(this.soft) + (Integer.hashCode(this.icon) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SystemStyle(icon=" + this.icon + ", soft=" + this.soft + ", fg=" + this.fg + ", label=" + this.label + ")";
    }
}
