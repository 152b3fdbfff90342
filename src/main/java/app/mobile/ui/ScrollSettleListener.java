/*
 * Calls the fragment's onScrollIdle with the view stored at construction each time the
 * RecyclerView's scroll state changes to idle; all other states are ignored.
 */
package app.mobile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollSettleListener extends RecyclerView.OnScrollListener {
    public final HomeFragment fragment;
    public final View view;

    public ScrollSettleListener(View view, HomeFragment homeFragment) {
        this.fragment = homeFragment;
        this.view = view;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.fragment.updatePinnedDots(this.view);
        }
    }
}
