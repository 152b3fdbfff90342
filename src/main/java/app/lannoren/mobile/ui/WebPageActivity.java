/*
 * Shows one allowed web url in a WebView managed by WebPageController, as a tab screen. onCreate
 * closes the activity unless the url passes LinkValidator and a device token exists. It then
 * optionally marks a notification read, builds the controller, and either loads the url or
 * restores the saved WebView history. onSaveInstanceState and onDestroy act on the same
 * controller, and getInitialTab returns the intent's tab id limited to validTabIds.
 */
package app.lannoren.mobile.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.lifecycle.LifecycleOwnerKt;
import app.mobile.ui.ScreenFunction;

import app.api.DeviceTokens;

import app.lannoren.mobile.R;

import app.lock.LinkValidator;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.NotificationReadJob;

import app.web.WebPageController;

import app.web.FileChooserHolder;

import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.Set;

public final class WebPageActivity extends BaseTabActivity {
    public FileChooserHolder fileChooser;
    public WebPageController controller;

    /**
     * Tab ids that getInitialTab accepts from the intent.
     */
    public static final Set<Integer> validTabIds;
    static {
        validTabIds = AppHelpers.setOf(new Integer[]{
                R.id.tab_home, R.id.tab_search, R.id.tab_guides, R.id.tab_account});
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the file chooser for launching file selection dialogs.
        fileChooser = new FileChooserHolder(this);

        setContentView(R.layout.fragment_web_tab);
        // Style the system bars behind the root on the surface color.
        View webRoot = findViewById(R.id.webRoot);
        BaseTabActivity.styleSystemBars(this, webRoot, R.color.surface, null, 4);

        // Without a valid url and a device token there is nothing to show.
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Finishing here happens before the controller is created, which leaves controller null;
        // this is why onDestroy and onSaveInstanceState test it.
        if (url == null || !LinkValidator.isTrustedUrl(url) || !DeviceTokens.hasDeviceToken(this)) {
            finish();
            return;
        }
        // Mark the notification read, on a fresh start only.
        if (savedInstanceState == null) {
            long notificationId = getIntent().getLongExtra("mark_read", 0);
            // Zero or a missing extra (read as 0) launches no job, and any positive value is
            // passed to NotificationReadJob.
            if (notificationId > 0) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new NotificationReadJob(this, notificationId, null, 1));
            }
        }

        controller = new WebPageController(
                this, findViewById(R.id.webRoot), getString(R.string.app_name), fileChooser, new ScreenFunction(5, this));

        // Back walks the page's own history first, then leaves the screen.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, callback -> {
            if (controller.webView.canGoBack()) controller.webView.goBack(); else finish();
            return Unit.INSTANCE;
        });

        // Load fresh on a cold start; restore the WebView's own back/forward stack on recreation.
        if (savedInstanceState != null) {
            // restoreState brings back the history saved in onSaveInstanceState, so the intent url
            // is not loaded again on recreation.
            controller.webView.restoreState(savedInstanceState);
        } else {
            if (LinkValidator.isTrustedUrl(url)) {
                controller.webView.loadUrl(url);
            }
        }
    }

    // Stop pending work and release the web view.
    @Override
    public final void onDestroy() {
        WebPageController controller = this.controller;
        if (controller != null) {
            // Pending handler messages are removed and the pulse animation is cancelled before
            // webView.destroy, so no queued work is left for the destroyed view.
            controller.loadFailed = true;
            controller.mainHandler.removeCallbacksAndMessages(null);
            ValueAnimator pulseAnimator = controller.pulseAnimator;
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            controller.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WebPageController controller = this.controller;
        if (controller != null) {
            controller.webView.saveState(outState);
        }
    }

    @Override
    public final Integer getInitialTab() {
        Intent intent = getIntent();
        int defaultTab = R.id.tab_account;
        // A missing extra defaults to tab_account, and an id outside validTabIds, such as an
        // arbitrary int, also falls back to tab_account.
        Integer initialTab = Integer.valueOf(intent.getIntExtra("tab", R.id.tab_account));
        initialTab = validTabIds.contains(initialTab) ? initialTab : null;
        return initialTab != null ? initialTab : Integer.valueOf(defaultTab);
    }
}
