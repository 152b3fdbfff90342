/*
 * Keeps a cursor over a shared object in map, with the int fields index, lastIndex and
 * expectedModCount, and gives them a different meaning in each group of methods. One group steps
 * over a Links table: it skips slots with a negative state, reports whether slots remain, and
 * removes the last returned entry with a fail-fast check against the table's modCount. readShort
 * treats map as a ByteBuffer, with lastIndex as the base offset and expectedModCount as the limit.
 * setTagAndDelegate treats index as a view tag key, map as the tag's expected Class and lastIndex
 * as an SDK level. The no-argument constructor makes sure AppRegistry.instance exists.
 */
package app.util.arraymap;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import accessibility.DelegateAdapter;
import accessibility.DelegateCompat;
import accessibility.ViewAccessibility;

import maps.Links;

import startup.AppRegistry;

public abstract class ViewTagIterator {

    /**
     * Slot position while stepping through the Links table, and the view tag key in
     * setTagAndDelegate.
     */
    public int index;
    /**
     * Slot removed by remove, which resets it to -1; also the base offset for readShort and the
     * SDK level in setTagAndDelegate.
     */
    public int lastIndex;
    public Object map;

    public ViewTagIterator() {
        if (AppRegistry.instance == null) {
            AppRegistry.instance = new AppRegistry();
        }
    }

    public abstract Object getViewTag(View view);
    public abstract boolean isEquivalent(Object tagA, Object tagB);
    public abstract void setViewTag(View view, Object delegate);

    /**
     * Moves index forward past every slot whose state is negative and stops at the first
     * non-negative slot or at length; for example, states [-1, -1, 3] with index 0 leave index at
     * 2.
     */
    public void skipEmptySlots() {
        while (index < ((Links) map).length && ((Links) map).slotStates[index] < 0) {
            index++;
        }
    }

    /**
     * The second SDK check below can never pass inside this else branch, so the tag is always read
     * straight from the view there.
     */
    public void setTagAndDelegate(View view, Object delegate) {
        // From the SDK level held in lastIndex on, the subclass stores the value itself.
        if (Build.VERSION.SDK_INT >= lastIndex) {
            setViewTag(view, delegate);
        }
        else {
            // Get the current delegate.
            Object currentDelegate;
            if (Build.VERSION.SDK_INT >= lastIndex) {
                currentDelegate = getViewTag(view);
            } else {
                currentDelegate = view.getTag(index);
                // A stored tag that is not an instance of the Class held in map counts as no tag,
                // so isEquivalent then sees null.
                if (!((Class) map).isInstance(currentDelegate)) {
                    currentDelegate = null;
                }
            }
            Object currentDelegateOrNull = currentDelegate;
            // Check if the current delegate and the set are "compatible".
            if (isEquivalent(currentDelegateOrNull, delegate)) {
                // Get the current delegate holder.
                View.AccessibilityDelegate accessibilityDelegate = ViewAccessibility.getDelegate(view);
                DelegateCompat bridge;
                // An existing DelegateAdapter gives up its compat object, a plain platform
                // delegate is wrapped in a new DelegateCompat, and no delegate leaves bridge null.
                if (accessibilityDelegate == null) {
                    bridge = null;
                } else if (accessibilityDelegate instanceof DelegateAdapter) {
                    DelegateAdapter wrapper = (DelegateAdapter) accessibilityDelegate;
                    bridge = wrapper.compat;
                } else {
                    bridge = new DelegateCompat(accessibilityDelegate);
                }
                // Without a current holder a default one is installed.
                if (bridge == null) {
                    bridge = new DelegateCompat();
                }
                ViewAccessibility.setDelegate(view, bridge);
                // Set the tag to the provided delegate.
                view.setTag(index, delegate);
                ViewAccessibility.notifyStateChanged(view, expectedModCount);
            }
        }
    }

    /**
     * Compares index with length only, so it returns true even when index sits on an empty slot
     * unless skipEmptySlots has run first.
     */
    public boolean hasNext() {
        return index < ((Links) map).length;
    }

    /**
     * The comodification check runs before the lastIndex check. A second remove in a row throws
     * IllegalStateException because the first one set lastIndex to -1.
     */
    public void remove() {
        checkForComodification();
        if (lastIndex == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        ((Links) map).checkIsMutable();

        ((Links) map).removeEntryAt(lastIndex);
        lastIndex = -1;
        // Takes the table's new modCount so this iterator's own removal does not trip the next
        // checkForComodification.
        expectedModCount = ((Links) map).modCount;
    }

    public int expectedModCount;

    /**
     * Reads the short at offset lastIndex + position when position is below expectedModCount and returns 0
     * otherwise; with lastIndex 10 and a limit of 4, position = 2 reads offset 12 and position = 4 gives 0. A
     * negative position passes the check.
     */
    public int readShort(int position) {
        int limit = expectedModCount;
        if (position < limit) {
            return ((ByteBuffer) map).getShort(lastIndex + position);
        }
        return 0;
    }

    /**
     * Throws as soon as the table's modCount differs from the value saved in expectedModCount.
     */
    public void checkForComodification() {
        if (((Links) map).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    // Leaves the shared registry untouched.
    public ViewTagIterator(int unused) {}

}
