/*
 * On every layout change of the view it is attached to, calls HomeFragment.revealPendingCards with
 * the view captured at construction. The bounds passed in are ignored, and the listener does not
 * remove itself.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

/** reveal pending cards after layout */
public final class PendingCardsLayoutListener implements View.OnLayoutChangeListener {
    public final HomeFragment owner;
    public final View view;

    public PendingCardsLayoutListener(View view, HomeFragment owner) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        owner.revealPendingCards(view);
    }
}
