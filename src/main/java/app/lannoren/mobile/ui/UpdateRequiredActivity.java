/*
 * Blocks the app behind a mandatory update screen. onCreate reads the release described by the
 * launching intent and accepts it only when its url, size, checksum and version all pass checks;
 * otherwise it sets the screen up for a download through the browser. With an accepted release,
 * startDownload swaps the main button for a progress ring and runs the download as a coroutine
 * held in downloadJob, and onDownloadFailed undoes that and restores the button. A pending install
 * request is kept as a timestamp in the "settings" preferences, which onCreate turns into
 * updateRequested and onResume consumes once.
 */
package app.lannoren.mobile.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.Release;
import app.api.UpdateManager;

import app.lannoren.mobile.R;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.UpdateCheckTask;
import app.mobile.ui.UpdateRequiredClickListener;

import tasks.SuspendTaskRunner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;

import okhttp3.Call;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Gate activity: force-update download/install. */
public final class UpdateRequiredActivity extends BaseTabActivity {
    
    // Fallback apk link, opened in the system browser.
    public Uri downloadUri;

    /**
     * Null when the intent's release data failed any check; startDownload does nothing while this
     * is null, and onCreate switches the screen to browser mode for it.
     */
    public Release updateInfo;
    public MaterialButton updateButton;
    public View progressView;
    public CircularProgressIndicator progressRing;
    public TextView statusText;
    public TextView percentText;
    public TextView sizeText;
    public MaterialButton cancelButton;
    public View errorBox;
    public TextView errorText;
    /**
     * Handle of the download coroutine; startDownload will not launch a second one while it is
     * active, and onDownloadFailed cancels and clears it.
     */
    public Job downloadJob;
    /** Set when a recent install-permission request is pending; consumed in onResume. */
    public boolean updateRequested;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_required);

        View updateRoot = findViewById(R.id.updateRoot);
        BaseTabActivity.styleSystemBars(this, updateRoot, 0, null, 6);

        // Tint the hero layer of the root's background and drop the light status bar appearance.
        // Each cast is checked, so a background that is not a LayerDrawable, or whose second layer
        // (index 1) is not a ColorDrawable, skips the tint and leaves the status bar appearance
        // unchanged.
        Object background = updateRoot.getBackground();
        LayerDrawable layered = background instanceof LayerDrawable ? (LayerDrawable) background : null;
        Drawable topLayer = layered != null ? layered.getDrawable(1) : null;
        ColorDrawable colorLayer = topLayer instanceof ColorDrawable ? (ColorDrawable) topLayer : null;
        if (colorLayer != null) {
            colorLayer.setColor(ContextCompat.getColor(this, R.color.hero));
            Window window = getWindow();
            // The compat controller drives the bars through the window's WindowInsetsController on
            // API 30 and later, and through the window itself on older releases.
            new WindowInsetsControllerCompat(window, updateRoot).setAppearanceLightStatusBars(false);
        }

        Intent intent = getIntent();
        String apkUrl = intent.getStringExtra("download_url");
        // Only a url accepted by validateApkUrl is used for the browser link; anything else,
        // including a missing extra, opens the built-in fallback address instead.
        String safeApkUrl = UpdateManager.validateApkUrl(apkUrl);
        this.downloadUri = Uri.parse(safeApkUrl != null ? safeApkUrl : "https://accounts.sample-clinic.example/downloads/app.apk");
        // Missing extras read as 0 for version and size, and 0 fails the checks below, so an
        // intent without them yields no release.
        int targetVersion = intent.getIntExtra("version", 0);
        long apkBytes = intent.getLongExtra("size", 0);
        String checksum = intent.getStringExtra("sha256");
        String verifiedUrl = UpdateManager.validateApkUrl(apkUrl);
        Release update = null;
        if (verifiedUrl != null) {
            // Lowercasing with Locale.ROOT keeps the hex digits independent of the device
            // language, and a null checksum is replaced so the pattern match never receives null.
            String expected = checksum != null ? checksum.toLowerCase(Locale.ROOT) : null;
            if (expected == null) {
                expected = "";
            }
            // The size must be positive and at most 200 × 1024 × 1024 = 209,715,200 bytes; for
            // example, a 209,715,201-byte release or a version of 0 is rejected and the screen
            // drops to browser mode.
            if (apkBytes > 0 && apkBytes <= 200 * 1024 * 1024L && UpdateManager.sha256Pattern.matches(expected) && targetVersion > 0) {
                update = new Release(targetVersion, apkBytes, verifiedUrl, expected);
            }
        }
        this.updateInfo = update;

        // From → to: how far behind, and what we'll get (31 is this build's version).
        ((TextView) findViewById(R.id.updateVersionCurrent)).setText(getString(R.string.update_version_yours, 31));
        // When the target is not newer, such as a missing version extra read as 0, the new-version
        // label and arrow are set to GONE, while the label text is still filled in.
        boolean hasNewer = targetVersion > 31;
        TextView newVersionText = (TextView) findViewById(R.id.updateVersionNew);
        newVersionText.setVisibility(hasNewer ? View.VISIBLE : View.GONE);
        newVersionText.setText(getString(R.string.update_version_new, targetVersion));
        findViewById(R.id.updateVersionArrow).setVisibility(hasNewer ? View.VISIBLE : View.GONE);

        this.updateButton = findViewById(R.id.updateButton);
        this.progressView = findViewById(R.id.updateProgress);
        this.progressRing = findViewById(R.id.updateRing);
        this.statusText = findViewById(R.id.updateStatus);
        this.percentText = findViewById(R.id.updatePercent);
        this.sizeText = findViewById(R.id.updateSize);
        this.cancelButton = findViewById(R.id.updateCancel);

        this.errorBox = findViewById(R.id.updateErrorBox);
        this.errorText = findViewById(R.id.updateError);
        MaterialButton browserButton = findViewById(R.id.updateBrowser);

        if (update == null) {
            // No verified release: the main button opens the download in the browser instead.
            showSteps(
                    R.string.update_step1_browser,
                    Integer.valueOf(R.string.update_step2_browser),
                    R.string.update_step3_browser);
            updateButton.setText(R.string.update_download_browser);
            updateButton.setOnClickListener(new UpdateRequiredClickListener(this, 0));
            // The separate browser button is hidden because in this
            // branch the main button already leads to the browser download.
            browserButton.setVisibility(View.GONE);
        } else {
            // The unknown-sources step only shows while the installer permission is missing.
            showSteps(
                    R.string.update_step1,
                    getPackageManager().canRequestPackageInstalls() ? null : Integer.valueOf(R.string.update_step2),
                    R.string.update_step3);
            // The button label includes the release size as formatted by
            // UpdateManager.formatMegabytes.
            updateButton.setText(getString(R.string.update_now_size, UpdateManager.formatMegabytes(updateInfo.size)));
            updateButton.setOnClickListener(new UpdateRequiredClickListener(this, 1));
            browserButton.setOnClickListener(new UpdateRequiredClickListener(this, 2));
        }

        cancelButton.setOnClickListener(new UpdateRequiredClickListener(this, 3));

        // An UpdateCheckTask is launched on every creation, running in the activity's lifecycle
        // scope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckTask(this, null, 1));

        // On a fresh start, pick up an install request made within the last ten minutes.
        if (update != null && savedInstanceState == null) {
            long now = System.currentTimeMillis();
            SharedPreferences requestPrefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);

            // A missing timestamp reads as 0, which gives a very large elapsed value that fails
            // the window check.
            long elapsed = now - requestPrefs.getLong("update_requested_at", 0);
            // The window is 0 to 600,000 ms inclusive: a request stored 599,000 ms ago sets the
            // flag, one 700,000 ms ago does not, and a negative value from a clock set backwards
            // is ignored.
            if (0 <= elapsed && elapsed < 600001) {
                updateRequested = true;
            }
        }
        // The gate can't be left: Back only sends the app to the background, where a download
        // carries on.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, callback -> {
            moveTaskToBack(true);
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs after onCreate and again each time the activity returns to the foreground; the flag
     * lets a pending request act only once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!updateRequested) return;
        // The flag and the stored timestamp are both cleared before acting, so a later resume or
        // fresh start within the ten minutes does not act on the same request again.
        updateRequested = false;
        SharedPreferences onResumePrefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);

        onResumePrefs.edit().putLong("update_requested_at", 0).apply();
        // The permission is checked again at this moment, and if it is still not granted an error
        // is shown instead of starting the download.
        if (getPackageManager().canRequestPackageInstalls()) {
            startDownload();
        } else {
            String permissionMissing = getString(R.string.update_permission_missing);
            showError(permissionMissing);
        }
    }

    /**
     * Start downloading the verified release and show the progress UI; does nothing while a
     * download is already running.
     */
    public final void startDownload() {
        final Release update = this.updateInfo;
        if (update != null) {
            // A finished or cancelled job is no longer active, so a new download may start even
            // while the old handle is still stored.
            Job coroutineJob = this.downloadJob;
            if (coroutineJob != null) {
                if (coroutineJob.isActive()) {
                    return;
                }
            }
            // The UI is reset before launching: the old error is hidden, the main button is
            // replaced by the progress block and cancel button, the percent shows 0 and the size
            // text is blanked.
            errorBox.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            statusText.setText(R.string.update_downloading);
            percentText.setText(getString(R.string.update_percent, Integer.valueOf(0)));
            sizeText.setText("");
            progressRing.setProgressCompat(0, false);
            // The stored handle is what the active-download guard above and onDownloadFailed rely
            // on.
            this.downloadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuspendTaskRunner(this, update, null, 17));
        }
    }

    /** Open the download url in the system browser; failures are ignored. */
    public final void openInBrowser() {
        // Any exception from startActivity, such as no app being able to handle the VIEW intent,
        // is swallowed and the screen stays as it is.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, downloadUri).addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (Exception ignored) {
        }
    }

    /**
     * Only reveals the error box; it does not hide progress or restore the button, which callers
     * such as onDownloadFailed do themselves.
     */
    public final void showError(String message) {
        errorText.setText(message);
        errorBox.setVisibility(View.VISIBLE);
    }

    /** Fill in the step rows; a null step hides its row. */
    public final void showSteps(int step1, Integer step2, int step3) {
        // Step texts and row ids are paired by position, and the bounds check yields null for any
        // row without a matching text.
        ArrayList list = CollectionsKt.arrayListOf(new Integer[]{step1, step2, Integer.valueOf(step3)});
        Iterable rowIds = ArraysKt.asIterable(new Integer[]{Integer.valueOf(R.id.updateStep1), Integer.valueOf(R.id.updateStep2), Integer.valueOf(R.id.updateStep3)});
        int index = 0;
        for (Object rowId : rowIds) {
            int number = index + 1;
            View row = findViewById(((Number) rowId).intValue());
            Integer textRes = (index >= 0 && index <= CollectionsKt.getLastIndex(list)) ? (Integer) list.get(index) : null;
            // Step numbers follow row position, not the count of visible rows: with step2 null,
            // rows 1 and 3 are shown and labelled "1" and "3".
            row.setVisibility(textRes != null ? View.VISIBLE : View.GONE);
            if (textRes != null) {
                ((TextView) row.findViewById(R.id.stepNumber)).setText(String.valueOf(number));
                ((TextView) row.findViewById(R.id.stepText)).setText(textRes.intValue());
            }
            index = number;
        }
    }

    /** Stop the download, bring back the update button and show the error. */
    public final void onDownloadFailed(String message) {
        // Both the coroutine and the shared UpdateManager.downloadCall are cancelled.
        Job coroutineJob = this.downloadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        // Clearing the handle lets the next startDownload call launch a fresh job.
        this.downloadJob = null;
        Call call = UpdateManager.downloadCall;
        if (call != null) {
            call.cancel();
        }
        // A new UpdateCheckTask is launched after the failure, like the one started in onCreate.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckTask(this, null, 2));
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        showError(message);
    }
}
