/*
 * Hosts a tabbed screen where hotspot credentials are entered, saved credentials are forgotten or
 * shown, and an auto-connect option is toggled. onCreate binds every view field, attaches text
 * watchers, per-button click listeners and the switch listener, and only then calls refreshState,
 * which fills empty fields from stored values and shows or hides buttons based on
 * HotspotDns.hasCredentials. showStatus is the shared way to report an outcome in the status line,
 * choosing its icon and color from the error flag. The dialog field is shared state that onStop
 * dismisses and clears.
 */
package app.lannoren.mobile.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import tasks.SuspendTaskRunner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util.AppHelpers;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.CheckedChangeRouter;
import app.mobile.ui.PasswordTextWatcher;
import app.mobile.ui.UserNameTextWatcher;
import app.mobile.ui.WifiClickListener;

import app.hotspot.HotspotDns;

import app.lannoren.mobile.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Hotspot screen with credential entry and an auto-connect switch.
 */
public final class WifiActivity extends BaseTabActivity {

    public TextView statusText;
    public TextInputEditText userInput;
    public TextInputEditText passInput;
    public MaterialButton connectButton;
    public MaterialButton forgetButton;
    public MaterialButton qrButton;
    public MaterialSwitch autoSwitch;
    public Dialog dialog;

    public final int initialTab = R.id.tab_account;

    public final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> { });

    @Override
    public final Integer getInitialTab() {
        return initialTab;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the password field out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_wifi);

        View wifiRoot = findViewById(R.id.wifiRoot);
        styleSystemBars(this, wifiRoot, 0, null, 6);

        View wifiBar = findViewById(R.id.wifiBar);
        TextView titleView = wifiBar.findViewById(R.id.topBarTitle);
        titleView.setText(R.string.wifi_title);
        wifiBar
                .findViewById(R.id.topBarBack)
                .setOnClickListener(
                        new WifiClickListener(this, 0)
                );

        statusText =
                findViewById(R.id.wifiStatus);
        userInput =
                findViewById(R.id.wifiUser);
        passInput =
                findViewById(R.id.wifiPass);
        connectButton =
                findViewById(R.id.wifiConnect);
        forgetButton =
                findViewById(R.id.wifiForget);
        qrButton =
                findViewById(R.id.wifiQr);

        LinearLayout wifiAutoCard = findViewById(R.id.wifiAutoCard);
        // Inflating with wifiAutoCard as parent but attachToRoot false gives the row the card's
        // layout params; it is added to the card only by addView below.
        View switchRow = getLayoutInflater().inflate(R.layout.item_switch_row, wifiAutoCard, false);
        ((TextView) switchRow.findViewById(R.id.switchLabel)).setText(R.string.wifi_auto_title);
        TextView hintText = switchRow.findViewById(R.id.switchHint);
        hintText.setText(R.string.wifi_auto_hint);
        hintText.setVisibility(View.VISIBLE);
        autoSwitch = switchRow.findViewById(R.id.switchToggle);
        // With saving disabled, the framework does not restore the checked state on recreation, so
        // refreshState's preference-based value is the only source.
        autoSwitch.setSaveEnabled(false);
        autoSwitch.setContentDescription(getString(R.string.wifi_auto_title));
        wifiAutoCard.addView(switchRow);
        final TextInputLayout userLayout = findViewById(R.id.wifiUserLayout);
        final TextInputLayout passLayout = findViewById(R.id.wifiPassLayout);
        // One BooleanRef instance is handed to the user-name watcher and lives as long as that listener.
        final Ref.BooleanRef validation = new Ref.BooleanRef();

        userInput.addTextChangedListener(
                new UserNameTextWatcher(
                        validation,
                        userLayout,
                        this
                )
        );

        passInput.addTextChangedListener(
                new PasswordTextWatcher(
                        passLayout,
                        this
                )
                );

        // The three buttons share WifiClickListener and differ only by the index (1, 2, 3), while
        // the back button uses 0; keep these indexes in step with the listener's dispatch.
        connectButton.setOnClickListener(
                new WifiClickListener(this, 1)
        );
        forgetButton.setOnClickListener(
                new WifiClickListener(this, 2)
        );
        qrButton.setOnClickListener(
                new WifiClickListener(this, 3)
        );

        // This listener is attached before refreshState runs, so if refreshState changes the
        // checked state, that change also reaches CheckedChangeRouter.
        autoSwitch.setOnCheckedChangeListener(
                new CheckedChangeRouter(this, 1)
        );

        // Runs after every view field is assigned, because refreshState reads userInput,
        // passInput, forgetButton, qrButton and autoSwitch.
        refreshState();

        // Launched last, once the views are bound and the initial state is shown.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new SuspendTaskRunner(this, null, null, 18)
        );
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The dialog is dismissed so it is not left attached to a stopped activity; clearing the
        // field lets the next dialog start fresh.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Can be called again after credentials change, so only empty fields are filled and anything
     * the user typed is never overwritten.
     */
    public final void refreshState() {
        final String user =
                HotspotDns.getUser(this);
        // A null user becomes an empty string, so the field is emptied and not left holding stale
        // text.
        if (userInput.getText() == null
                || userInput.getText().length() == 0) {
            userInput.setText(
                    user == null ? "" : user
            );
        }
        if (passInput.getText() == null
                || passInput.getText().length() == 0) {
            String savedPass = AppHelpers
                    .getSecureString(
                            this,
                            "hotspot_pass"
                    );
            passInput.setText(
                    savedPass == null
                            ? ""
                            : savedPass
            );
        }
        // Forget and QR share one visibility rule; with no stored credentials both are GONE, so
        // they take no layout space.
        forgetButton.setVisibility(
                HotspotDns.hasCredentials(this)
                        ? View.VISIBLE
                        : View.GONE
        );
        qrButton.setVisibility(
                HotspotDns.hasCredentials(this)
                        ? View.VISIBLE
                        : View.GONE
        );
        // The switch is on only if the "hotspot_auto" preference is true and credentials exist;
        // for example, a true preference with no credentials still shows it off.
        autoSwitch.setChecked(
                getApplicationContext()
                        .getSharedPreferences(
                                "settings",
                                MODE_PRIVATE
                        )
                        .getBoolean("hotspot_auto", false)
                        && HotspotDns.hasCredentials(this)
        );
    }

    /**
     * error=true gives ic_warning with R.color.danger, and false gives ic_check with
     * R.color.accent; the view is made visible on every call, so an earlier hidden state never
     * suppresses a message.
     */
    public final void showStatus(
            String message,
            boolean error
    ) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
        statusText
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        error
                                ? R.drawable.ic_warning
                                : R.drawable.ic_check,
                        0,
                        0,
                        0
                );
        // The color resolved for this context from the chosen resource is passed to setCompoundDrawableTintList together
        // with statusText.
        TextViewCompat.setCompoundDrawableTintList(
                statusText,
                ContextCompat.getColorStateList(
                        this,
                        error
                                ? R.color.danger
                                : R.color.accent
                )
        );
    }

}
