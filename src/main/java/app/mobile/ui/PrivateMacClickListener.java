/*
 * Maps four buttons on the private address screen to their actions by kind: the onBackPressed() call, showing
 * the guide, opening the system Wi-Fi settings, or closing the screen.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import app.lannoren.mobile.ui.PrivateMacActivity;

public final class PrivateMacClickListener implements View.OnClickListener {
    public final PrivateMacActivity activity;
    /**
     * Values 0 to 2 have their own cases. Any other value closes the activity.
     */
    public final int kind;

    public PrivateMacClickListener(PrivateMacActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                PrivateMacActivity activity = this.activity;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                PrivateMacActivity activity = this.activity;
                // true is passed to showGuide, the only argument this listener ever uses.
                activity.showGuide(true);
                return;
            }
            // Any Throwable from starting the settings screen, for example when no activity
            // handles the action, is passed to ResultKt.createFailure instead of crashing the click.
            case 2: {
                PrivateMacActivity activity = this.activity;
                try {
                    activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                } catch (Throwable t) {
                    kotlin.ResultKt.createFailure(t);
                }
                return;
            }
            // Finishing here leaves the screen without any further step.
            default: {
                PrivateMacActivity activity = this.activity;
                activity.finish();
                return;
            }
        }
    }
}
