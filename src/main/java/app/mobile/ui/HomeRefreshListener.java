/*
 * Home pull-to-refresh (kind 5): a haptic tick, then HomeRefreshTask reloads the user, the unread
 * count, the news and the reminders, and stops the spinner.
 */
package app.mobile.ui;

import android.view.HapticFeedbackConstants;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object owner;

    public HomeRefreshListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        HomeFragment fragment = (HomeFragment) owner;
        fragment.refreshLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new HomeRefreshTask(fragment, null, 4));
    }
}
