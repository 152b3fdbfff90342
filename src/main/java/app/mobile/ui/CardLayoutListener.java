/*
 * Runs once after the home screen's first layout pass to set up the entrance animation of its
 * cards. It collects the header plus every visible child of the sections container, splits them
 * into views the fragment reports as inside the viewport and views outside it, and reveals the
 * on-screen ones at once. Off-screen views are hidden and stored in the fragment's pendingViews,
 * unless system animators are off, in which case they are shown straight away. It then schedules a
 * reveal delayed by the position of the first animatable card and, on the initial pass, reveals
 * the bottom navigation after the cards.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.lannoren.mobile.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CardLayoutListener implements View.OnLayoutChangeListener {

    public final HomeFragment fragment;
    public final View root;
    /**
     * True on the screen's first layout: it adds an offset of 2 steps to the reveal timing and
     * allows the one-time bottom navigation reveal.
     */
    public final boolean initial;

    public CardLayoutListener(HomeFragment homeFragment, View view, boolean initial) {
        this.fragment = homeFragment;
        this.root = view;
        this.initial = initial;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes the work run for a single layout change, so later layouts of
        // the same view do not repeat the animation setup.
        view.removeOnLayoutChangeListener(this);
        HomeFragment homeFragment = this.fragment;
        ArrayList pending = homeFragment.pendingRevealViews;
        // When the fragment is no longer added nothing is touched, and pendingViews keeps whatever
        // it already held.
        if (homeFragment.isAdded()) {
            View rootView = this.root;
            ViewGroup sections = (ViewGroup) rootView.findViewById(R.id.homeSections);
            List header = CollectionsKt.listOf(rootView.findViewById(R.id.homeHeader));
            Intrinsics.checkNotNull(sections);
            Sequence children = androidx.core.view.ViewGroupKt.getChildren(sections);
            ViewStateFunction isVisible = ViewStateFunction.VISIBLE;
            List candidates = CollectionsKt.plus(header, SequencesKt.filter(children, isVisible));
            ArrayList onScreen = new ArrayList<>();
            int size = candidates.size();
            int i = 0;
            while (i < size) {
                Object o = candidates.get(i);
                i++;
                View candidate = (View) o;
                Intrinsics.checkNotNull(candidate);
                if (homeFragment.isVisibleInScroll(rootView, candidate)) {
                    onScreen.add(o);
                }
            }
            // Every candidate not judged on screen, kept in candidate order.
            List offScreen = CollectionsKt.minus((Iterable) candidates, (Iterable) CollectionsKt.toSet(onScreen));
            // Cleared first so the list holds only this pass's off-screen views.
            pending.clear();
            boolean initial = this.initial;
            MotionUtils.staggerFadeIn(initial ? 2 : 0, onScreen);
            if (ValueAnimator.areAnimatorsEnabled()) {
                Iterator iterator = offScreen.iterator();
                while (iterator.hasNext()) {
                    ((View) iterator.next()).setAlpha(0.0F);
                }
                CollectionsKt.toCollection(offScreen, pending);
            } else {
                MotionUtils.staggerFadeIn(0, offScreen);
            }
            HomeFragment.animateTaskCounts(rootView, homeFragment);
            int offset = initial ? 2 : 0;
            int count = onScreen.size();
            int firstIndex = 0;
            int j = 0;
            // Finds the index within onScreen of the first view isAnimatable accepts, or -1 when
            // none does; on each rejected view firstIndex counts one more skipped view.
            while (true) {
                if (j >= count) {
                    firstIndex = -1;
                    break;
                }
                Object o = onScreen.get(j);
                j++;
                View candidate = (View) o;
                Intrinsics.checkNotNull(candidate);
                if (HomeFragment.hasSecurityCard(candidate)) {
                    break;
                }
                firstIndex++;
            }
            Number first = firstIndex;
            if (firstIndex < 0) {
                first = null;
            }
            if (first != null) {
                // Delay is (index + offset) * 110: with initial true and the first animatable view
                // at index 1, that is (1 + 2) * 110 = 330. No reveal is scheduled when no
                // on-screen view is animatable.
                HomeFragment.animateSecurityIcon(rootView, (first.intValue() + offset) * 110L);
            }
            homeFragment.updateBellBadge(rootView, !initial);
            // The flag is cleared before the lookup, so the bottom navigation reveal is tried at
            // most once, even when the activity or view is missing. Its delay waits out all
            // on-screen cards: with 3 on screen, (3 + 2) * 110 + 150 = 700.
            if (initial && homeFragment.pendingNavReveal) {
                homeFragment.pendingNavReveal = false;
                Activity activity = homeFragment.getActivity();
                if (activity != null) {
                    View bottomNav = activity.findViewById(R.id.bottomNav);
                    if (bottomNav != null) {
                        MotionUtils.fadeIn(bottomNav, (onScreen.size() + 2) * 110L + 150L);
                    }
                }
            }
        }
    }
}
