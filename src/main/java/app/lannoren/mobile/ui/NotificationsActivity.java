/*
 * Hosts the notification list fragment under a top bar and keeps it current. The fragment is
 * created only on a fresh start and tagged so onRestart can find it later. An observer coroutine
 * is started on the lifecycle scope with every creation.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.NotificationsFragment;
import app.mobile.ui.NotificationsObserver;
import app.lannoren.mobile.R;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The notification list as a full screen with its own top bar.
 *
 * The list itself is {@link NotificationsFragment}, added in page mode; this shell
 * also starts a {@link NotificationsObserver} and refreshes the list on return.
 */
public final class NotificationsActivity extends BaseTabActivity {

    public final int initialTab;

    public NotificationsActivity() {
        initialTab = R.id.tab_home;
    }

    @Override
    public final Integer getInitialTab() { return initialTab; }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        styleSystemBars(this, findViewById(R.id.notificationsRoot), R.color.bg);

        final View bar = findViewById(R.id.notificationsBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.tab_notifications);
        bar.findViewById(R.id.topBarBack).setOnClickListener(v -> finish());

        // After recreation the fragment manager restores the tagged fragment itself, so adding it
        // again here would put a second copy in the container.
        if (savedInstanceState == null) {
            final Fragment fragment = new NotificationsFragment();
            final Bundle args = new Bundle();
            args.putBoolean("in_page", true);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.notificationsContainer, fragment, "notifications")
                    .commitNow();
        }

        // Started on every creation, recreation included; the lifecycle scope cancels it when the
        // activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new NotificationsObserver(this, null, 1));
    }

    /**
     * onRestart runs only when the stopped activity comes back to the foreground, never on first
     * launch, so this reload covers returning from another screen.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        // Reload the list when the screen comes back, if it is attached and has its view.
        final var fragment = getSupportFragmentManager()
                .findFragmentByTag("notifications");
        // The reload is skipped unless the tagged fragment is a NotificationsFragment that is
        // attached and already has its view.
        if (fragment instanceof NotificationsFragment list
                && list.isAdded() && list.getView() != null) {
            list.loadNotifications(true);
        }
    }
}
