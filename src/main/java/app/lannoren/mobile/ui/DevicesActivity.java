/*
 * Screen for managing active devices and browser sessions. It loads on open through refreshDevices
 * and again on pull-to-refresh, with DevicesActivityCallback serving both the refresh listener and
 * the result callback passed in the constructor. Buttons for the back action, the link action and
 * the sign-out and forget-all actions share one click-listener class, told apart by index.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwnerKt;
import app.mobile.ui.ServerSyncJob;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lannoren.mobile.R;

import com.google.android.material.snackbar.Snackbar;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.DevicesActivityCallback;
import app.mobile.ui.DevicesClickListener;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Session management: active devices and browser sessions. */
public final class DevicesActivity extends BaseTabActivity {
    @Override public final Integer getInitialTab() { return tabId; }
    public SwipeRefreshLayout refresh;
    /**
     * Fixed to the account tab in the constructor and returned by getInitialTab.
     */
    public final int tabId;
    public final ActivityResultLauncher launcher;

    public DevicesActivity() { this.tabId = R.id.tab_account; this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DevicesActivityCallback(this)); }

    /**
     * Anchoring to the bottom navigation places the message
     * above it rather than behind it.
     */
    public static final void showSnackbar(DevicesActivity activity, int id) {
        View rootView = activity.findViewById(R.id.devicesRoot);
        Snackbar snack = Snackbar.make(rootView, rootView.getResources().getText(id), Snackbar.LENGTH_SHORT);
        snack.setAnchorView(activity.findViewById(R.id.bottomNav));
        snack.show();
    }

    public final void refreshDevices() {
        // The spinner is shown before the load starts, so the screen shows loading right away,
        // including the first load from onCreate.
        refresh.setRefreshing(true);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new ServerSyncJob(this, null, 2));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_devices);
        styleSystemBars(this, findViewById(R.id.devicesRoot), R.color.surface, null, 4);
        View bar = findViewById(R.id.devicesBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.row_devices);
        bar.findViewById(R.id.topBarBack).setOnClickListener(new DevicesClickListener(this, 0));
        refresh = findViewById(R.id.devicesRefresh); refresh.setColorSchemeResources(R.color.primary);
        refresh.setOnRefreshListener(new DevicesActivityCallback(this));
        findViewById(R.id.devicesLink).setOnClickListener(new DevicesClickListener(this, 1));
        findViewById(R.id.devicesSignOutOthers).setOnClickListener(new DevicesClickListener(this, 2));
        findViewById(R.id.browsersSignOutAll).setOnClickListener(new DevicesClickListener(this, 3));
        findViewById(R.id.trustedForgetAll).setOnClickListener(new DevicesClickListener(this, 4));
        // Runs last, after `refresh` is assigned, since refreshDevices uses it at once.
        refreshDevices();
    }
}
