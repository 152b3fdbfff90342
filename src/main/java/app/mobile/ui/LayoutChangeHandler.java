/*
 * Runs a one-time staggered fade-in after a view's next layout pass, with kind choosing where the
 * views come from. Kind 0 takes the items that c9.a_2 yields over NotificationsFragment's list.
 * Kind 1 builds a sequence over a LinearLayout with j9.j and ViewStateFunction.CARD. Both pass their
 * result to MotionUtils.staggerFadeIn with a first argument of 0, and any other kind ends in throw
 * null.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeHandler(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int which = this.kind;
        Object obj = this.target;
        switch (which) {
            case 0:
                // The listener removes itself first, so the fade runs once, on the first layout
                // change after it was added.
                view.removeOnLayoutChangeListener(this);
                kotlin.Lazy lazyValue = MotionUtils.interpolator;
                RecyclerView recyclerView = ((NotificationsFragment) obj).list;
                // A null list ends in throw null, a NullPointerException, after the listener has
                // already been removed.
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                Iterator iterator = androidx.core.view.ViewGroupKt.iterator(recyclerView);
                List children;
                // The items are gathered by count: none gives p8.p_2.F, exactly one goes through
                // ea.d_2.k, and two or more fill a new ArrayList in iteration order.
                if (!iterator.hasNext()) {
                    children = kotlin.collections.CollectionsKt.emptyList();
                } else {
                    Object first = iterator.next();
                    if (!iterator.hasNext()) {
                        children = kotlin.collections.CollectionsKt.listOf(first);
                    } else {
                        ArrayList collected = new ArrayList<>();
                        collected.add(first);
                        while (iterator.hasNext()) {
                            collected.add(iterator.next());
                        }
                        children = collected;
                    }
                }
                MotionUtils.staggerFadeIn(0, children);
                return;
            case 1:
                view.removeOnLayoutChangeListener(this);
                kotlin.Lazy lazyValue2 = MotionUtils.interpolator;
                LinearLayout linearLayout = (LinearLayout) obj;
                kotlin.sequences.Sequence childSequence = androidx.core.view.ViewGroupKt.getChildren(linearLayout);
                ViewStateFunction viewOperation = ViewStateFunction.CARD;
                // j9.d_2 is built from the layout's sequence and ViewStateFunction.CARD, and j9.h_2.z
                // turns it into the argument that staggerFadeIn receives.
                MotionUtils.staggerFadeIn(0, kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.filter(childSequence, viewOperation)));
                return;
            default:
                throw null;
        }
    }
}
