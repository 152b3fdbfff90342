/*
 * Closes the notification detail screen on click; both modes call finish(), so mode makes no
 * difference to the result.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.NotificationDetailActivity;

public final class NotificationBackClickListener implements View.OnClickListener {
    /**
     * Mode is only read by the switch in onClick, and either value leads to the same call.
     */
    public final int mode;
    public final NotificationDetailActivity activity;

    public NotificationBackClickListener(NotificationDetailActivity notificationDetailActivity, int mode) {
        this.mode = mode;
        this.activity = notificationDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        // The activity is held through its BaseActivity type, and finish() is the only thing used
        // on it.
        BaseTabActivity baseActivity = this.activity;
        switch (currentMode) {
            case 0: {
                baseActivity.finish();
                return;
            }
            default: {
                baseActivity.finish();
                return;
            }
        }
    }
}
