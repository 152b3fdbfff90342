/*
 * Receives a dialog built for an activity and shows it while the activity is still usable. Kind 7
 * (the Wi-Fi screen's "share by QR" dialog from ContextFactory.create) is the only kind built.
 */
package callbacks;

import android.app.Activity;
import android.app.Dialog;

import androidx.core.util.Consumer;

public final class ActivityCallback implements Consumer<Object> {
    public final int kind;
    public final Activity activity;

    public ActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object dialog) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ((Dialog) dialog).show();
    }
}
