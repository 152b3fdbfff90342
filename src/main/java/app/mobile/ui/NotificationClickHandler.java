/*
 * Handles a click on a notification shown in HomeFragment: kind 0 opens it and any other kind
 * hides it. Hiding updates the screen first: the id goes into hiddenIds and the fragment redraws
 * from the current profile. Only then is PinDismissTask handed to BuildersKt.launch with a scope
 * taken from the fragment.
 */
package app.mobile.ui;

import android.content.Context;
import android.view.View;

import app.api.AppNotification;
import app.api.Profile;
import app.api.UserSession;
import app.util.AppHelpers;

public final class NotificationClickHandler implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;
    public final AppNotification notification;

    public NotificationClickHandler(HomeFragment homeFragment, AppNotification appNotification, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
        this.notification = appNotification;
    }

    @Override
    public final void onClick(View view) {
        AppNotification appNotification = this.notification;
        HomeFragment homeFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // needsReload is set before the open call, so it is already true when the
                // notification is opened.
                homeFragment.needsReload = true;
                AppHelpers.startNotificationDetail(homeFragment.requireActivity(), appNotification);
                return;
            default:
                long id = appNotification.recipientId;
                View root = homeFragment.getView();
                // If the fragment's root view getView is null, the click does nothing, not even
                // recording the id.
                if (root != null) {
                    Long boxedId = id;
                    homeFragment.dismissedIds.add(boxedId);
                    // The redraw uses the latest profile held in UserSession.userStateFlow; with no
                    // profile the id is still recorded but nothing is redrawn.
                    Profile profile = (Profile) UserSession.userStateFlow.getValue();
                    if (profile != null) {
                        homeFragment.updatePinnedCards(root, profile);
                    }
                    // The task gets the application context along with the id, the fragment and
                    // the same non-null root view used for the redraw.
                    Context applicationContext = homeFragment.requireContext().getApplicationContext();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(homeFragment.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                            new PinDismissTask(homeFragment, applicationContext, id, root, null));
                }
                return;
        }
    }
}
