/*
 * A Runnable that performs one HomeFragment view update when it runs, using the fragment and view
 * captured at construction. Kind 0 calls updateBellBadge with false and no other check. Kind 1
 * refreshes the pinned dots and any other kind hides the skeleton, both only if the fragment
 * reports isAdded at the moment run executes.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

// Deferred HomeFragment view update, picked by kind: 0 updates the bell badge,
// 1 updates the pinned dots and any other kind hides the skeleton.
public final class DelayedViewAction implements Runnable {
    public final int kind;
    public final HomeFragment fragment;
    public final View target;

    public DelayedViewAction(HomeFragment homeFragment, View view, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View it = this.target;
                Intrinsics.checkNotNullParameter(it, "$v");
                this.fragment.updateBellBadge(it, false);
                return;
            case 1:
                HomeFragment home = this.fragment;
                Intrinsics.checkNotNullParameter(home, "this$0");
                View view = this.target;
                Intrinsics.checkNotNullParameter(view, "$view");
                // Readiness is checked when run executes, not when the action is built, so a
                // fragment that is not ready by then is left untouched.
                if (home.isAdded() && home.getView() != null) {
                    home.updatePinnedDots(view);
                    return;
                }
                return;
            default:
                HomeFragment home2 = this.fragment;
                Intrinsics.checkNotNullParameter(home2, "this$0");
                View view2 = this.target;
                Intrinsics.checkNotNullParameter(view2, "$view");
                // The same run-time readiness check guards hiding the skeleton; when it fails, the
                // skeleton stays as it is.
                if (home2.isAdded() && home2.getView() != null) {
                    home2.hideSkeleton(view2);
                    return;
                }
                return;
        }
    }
}
