/*
 * A layout-change listener that removes itself on its first call, so the entrance animation runs
 * once for each registration. Every kind then passes a list of views to MotionUtils.staggerFadeIn
 * with 0 as the first argument. Kind 0 gathers four account views from root by id in a fixed
 * order, while kinds 1, 2 and any other value pass root's children from ViewGroupKt.getChildren.
 */
package app.mobile.ui;

import android.view.View;

import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import kotlin.sequences.SequencesKt;
import app.lannoren.mobile.R;

import java.util.ArrayList;

// One-shot listener: removes itself after the first layout pass and hands the
// relevant views to MotionUtils.staggerFadeIn.
public final class OneShotLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Only 0 has its own behavior; 1, 2 and the default branch run the same code.
     */
    public final int kind;
    public final View root;

    public OneShotLayoutListener(View view, int kind) {
        this.kind = kind;
        this.root = view;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0: {
                // Removal comes first, so later layout passes, including any the animation itself
                // triggers, no longer reach this listener.
                view.removeOnLayoutChangeListener(this);
                Iterable ids = kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.accountProfile, R.id.accountGroup1,
                        R.id.accountGroup2, R.id.accountLogout});
                // The list is sized from the id collection and then filled with one looked-up view
                // per id, in the order the ids are listed: profile, the two groups, then logout.
                ArrayList views = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ids, 10));
                for (Number id : (Iterable<Number>) ids) {
                    // Lookups start from root, the view given at construction, not from the view
                    // that reported the layout change.
                    views.add(this.root.findViewById(id.intValue()));
                }
                MotionUtils.staggerFadeIn(0, views);
                return;
            }
            case 1: {
                view.removeOnLayoutChangeListener(this);
                MotionUtils.staggerFadeIn(0, SequencesKt.toList(ViewGroupKt.getChildren((ViewGroup) this.root)));
                return;
            }
            case 2: {
                view.removeOnLayoutChangeListener(this);
                MotionUtils.staggerFadeIn(0, SequencesKt.toList(ViewGroupKt.getChildren((ViewGroup) this.root)));
                return;
            }
            default: {
                view.removeOnLayoutChangeListener(this);
                MotionUtils.staggerFadeIn(0, SequencesKt.toList(ViewGroupKt.getChildren((ViewGroup) this.root)));
                return;
            }
        }
    }
}
