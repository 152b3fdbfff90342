/*
 * Home scroll listener (kind 8): as the page scrolls, sections still waiting for their entrance
 * fade in once they come into view.
 */
package app.mobile.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class HomeScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public HomeScrollListener(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((HomeFragment) owner).revealPendingCards((View) arg);
    }
}
