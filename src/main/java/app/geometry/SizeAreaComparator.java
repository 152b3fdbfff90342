/*
 * Orders Sizes by pixel area, ascending unless descending is set; area is computed in long, so
 * 50000x50000 (2.5 billion) cannot overflow int arithmetic.
 */
package app.geometry;

import android.util.Size;

import java.util.Comparator;

public final class SizeAreaComparator implements Comparator {
    public final boolean descending;

    public SizeAreaComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public final int compare(Object left, Object right) {
        Size size = (Size) left;
        Size otherSize = (Size) right;
        int signum = Long.signum((long) size.getWidth() * size.getHeight()
                - ((long) otherSize.getWidth() * otherSize.getHeight()));
        return this.descending ? -signum : signum;
    }
}
