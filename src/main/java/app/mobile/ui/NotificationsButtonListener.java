/*
 * Click listener for a NotificationsFragment. Kind 0 launches a ScreenActionCoroutine, and any
 * other kind reloads the notifications.
 */
package app.mobile.ui;

import android.view.View;



import actions.ScreenActionCoroutine;

public final class NotificationsButtonListener implements View.OnClickListener {
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationsButtonListener(NotificationsFragment notificationsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NotificationsFragment owner = this.fragment;
                // The coroutine runs in the scope that LifecycleOwnerKt.getLifecycleScope builds from the fragment's view
                // lifecycle owner.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScreenActionCoroutine(owner, null, 4));
                return;
            default:
                NotificationsFragment owner2 = this.fragment;
                // Same reload call with true that the refresh listener makes.
                owner2.loadNotifications(true);
                return;
        }
    }
}
