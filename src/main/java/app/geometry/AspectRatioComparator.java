/*
 * Sorts in one of two modes set by the constructor. Mode 0 ranks Rational aspect ratios by how
 * each one's rectangle relates to a reference rectangle built the same way; each rectangle is
 * fitted inside the target ratio's box. Mode 1 ranks KeyedAction items by a preferred key list,
 * then by their position in a full item list. Both modes share the three fields, which hold
 * different types in each mode.
 */
package app.geometry;

import android.graphics.RectF;
import android.util.Rational;

import app.mobile.ui.KeyedAction;

import kotlin.comparisons.ComparisonsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AspectRatioComparator implements Comparator {
    /**
     * Mode 0 selects ratio ranking; compare sends every other value to the key-list branch.
     */
    public final int mode;
    /**
     * Holds the target Rational in mode 0 and the full item ArrayList in mode 1.
     */
    public final Serializable aspectRatio;
    /**
     * Holds the reference RectF in mode 0 and the preferred key List in mode 1.
     */
    public final Object reference;

    public AspectRatioComparator(List list, ArrayList items) {
        this.mode = 1;
        this.reference = list;
        this.aspectRatio = items;
    }

    public AspectRatioComparator(Rational rational, Rational targetRatio) {
        this.mode = 0;
        if (targetRatio == null) {
            targetRatio = new Rational(4, 3);
        }
        // Assigned before the next line because ratioToRect reads it.
        this.aspectRatio = targetRatio;
        this.reference = ratioToRect(rational);
    }

    /**
     * Gives the overlap of two origin-anchored rectangles as the smaller width times the smaller
     * height, e.g. 3x3 and 4x2.25 give 6.75.
     */
    public static float intersectionArea(RectF first, RectF second) {
        float width = first.width();
        float minWidth = second.width();
        if (width < minWidth) {
            minWidth = first.width();
        }
        float height = first.height();
        float minHeight = second.height();
        if (height < minHeight) {
            minHeight = first.height();
        }
        return minWidth * minHeight;
    }

    /**
     * Returns the largest origin-anchored rectangle of the given ratio inside a box of target
     * numerator by target denominator. With target 4:3, the wider 16:9 keeps width 4 and gets
     * height 4*9/16 = 2.25, and the narrower 1:1 keeps height 3 and gets width 3.
     */
    public RectF ratioToRect(Rational rational) {
        Rational target = (Rational) this.aspectRatio;
        if (rational.floatValue() == target.floatValue()) {
            return new RectF(0.0f, 0.0f, target.getNumerator(),
                    target.getDenominator());
        }
        if (rational.floatValue() > ((Rational) this.aspectRatio).floatValue()) {
            return new RectF(0.0f, 0.0f, target.getNumerator(),
                    (float) ((Rational) this.aspectRatio).getNumerator() *
                            rational.getDenominator() / rational.getNumerator());

        }

        return new RectF(0.0f, 0.0f,
                (float) ((Rational) this.aspectRatio).getDenominator() * rational.getNumerator() / rational.getDenominator(),
                target.getDenominator());

    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                Rational first = (Rational) left;
                Rational second = (Rational) right;
                RectF referenceRect = (RectF) this.reference;
                if (first.equals(second)) {
                    return 0;
                }
                RectF firstRect = ratioToRect(first);
                RectF secondRect = ratioToRect(second);
                boolean firstCovers = (firstRect.width() >= referenceRect.width()) && (firstRect.height() >= referenceRect.height());
                boolean secondCovers = (secondRect.width() >= referenceRect.width()) && (secondRect.height() >= referenceRect.height());
                if (firstCovers && secondCovers) {
                    // When both cover, the smaller area sorts first, so against a 16:9 reference,
                    // 16:9 (area 9) precedes 4:3 (area 12).
                    return (int) Math.signum(firstRect.width() * firstRect.height() - secondRect.width() * secondRect.height());
                }
                if (firstCovers) {
                    return -1;
                }
                if (secondCovers) {
                    return 1;
                }
                // When neither covers, the larger overlap with the reference sorts first, hence
                // the negation.
                float intersectionArea = intersectionArea(firstRect, referenceRect);
                return -(int) Math.signum(intersectionArea - intersectionArea(secondRect, referenceRect));
            default:
                ArrayList allItems = (ArrayList) this.aspectRatio;
                KeyedAction quickItem = (KeyedAction) left;
                String key = quickItem.key;
                List list = (List) this.reference;
                int indexOf = list.indexOf(key);
                // An item whose key is not listed ranks after all listed keys, at its allItems
                // index plus list.size(); with two keys, allItems index 0 becomes 2.
                if (indexOf < 0) {
                    indexOf = allItems.indexOf(quickItem) + list.size();
                }
                KeyedAction otherItem = (KeyedAction) right;
                int otherIndex = list.indexOf(otherItem.key);
                if (otherIndex < 0) {
                    otherIndex = allItems.indexOf(otherItem) + list.size();
                }
                return ComparisonsKt.compareValues(indexOf, otherIndex);
        }
    }
}
