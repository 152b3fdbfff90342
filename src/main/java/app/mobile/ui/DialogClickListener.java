/*
 * Runs the confirmed action behind a dialog button, chosen by kind, with host the activity that
 * showed the dialog and data the item. Most kinds launch a SuspendTaskRunner through BuildersKt.launch with
 * a numeric selector. The pairing is not sequential (kind 1 to 8, 2 to 10, 3 to 9), so a new kind
 * must match the right selector. The which argument is never read, so any button this listener is
 * attached to triggers the action.
 */
package app.mobile.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.api.Device;
import app.api.TrustedDevice;
import app.api.UpcomingItem;
import app.api.WebSession;
import app.lannoren.mobile.ui.CalendarActivity;
import app.lannoren.mobile.ui.DevicesActivity;
import app.lannoren.mobile.ui.NotificationDetailActivity;
import app.lannoren.mobile.ui.QrScanActivity;
import app.lannoren.mobile.ui.ReminderEditActivity;
import kotlin.jvm.internal.Intrinsics;
import app.lock.LinkValidator;
import tasks.SuspendTaskRunner;

/** Dialog button handler whose action is chosen by kind. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Typed as BaseTabActivity, so every host is that type. Each case casts it further to the
     * activity it expects.
     */
    public final BaseTabActivity host;
    /**
     * Item handed to the work: an UpcomingItem, WebSession, Device, TrustedDevice, Uri, scanned
     * code or reminder id, depending on kind.
     */
    public final Object data;
    /**
     * Values 0 to 5 have their own cases. Any other value runs the ReminderEditActivity branch.
     */
    public final int kind;

    public DialogClickListener(BaseTabActivity host, Object data, int kind) {
        this.kind = kind;
        this.host = host;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Launches selector 7 for the calendar's upcoming item.
            case 0: {
                CalendarActivity activity = (CalendarActivity) host;
                UpcomingItem item = (UpcomingItem) data;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(activity, item, null, 7));
                break;
            }
            // Created by ItemClickListener kind 3 for a browser session.
            case 1: {
                DevicesActivity activity = (DevicesActivity) host;
                WebSession session = (WebSession) data;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(activity, session, null, 8));
                break;
            }
            // Created by ItemClickListener kind 1 for a signed-in device.
            case 2: {
                DevicesActivity activity = (DevicesActivity) host;
                Device device = (Device) data;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(activity, device, null, 10));
                break;
            }
            // Created by ItemClickListener kind 2 for a trusted device.
            case 3: {
                DevicesActivity activity = (DevicesActivity) host;
                TrustedDevice device2 = (TrustedDevice) data;
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(activity, device2, null, 9));
                break;
            }
            case 4: {
                final NotificationDetailActivity notificationActivity = (NotificationDetailActivity) host;
                Uri uri = (Uri) data;
                // A VIEW intent in the BROWSABLE category starts only when
                // LinkValidator.isSafeScheme returns true. Otherwise the button does nothing.
                if (LinkValidator.isSafeScheme(uri)) {
                    try {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                        viewIntent.addCategory("android.intent.category.BROWSABLE");
                        notificationActivity.startActivity(viewIntent);
                    } catch (Exception e) {
                        // Ignore error
                    }
                }
                break;
            }
            // The scanned code must be non-null, or checkNotNullParameter throws. It is passed to
            // QrLoginJob with 0 as the last argument.
            case 5: {
                final QrScanActivity qrActivity = (QrScanActivity) host;
                String code = (String) data;
                Intrinsics.checkNotNullParameter(code, "$code");
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(qrActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new QrLoginJob(qrActivity, code, null, 0));
                break;
            }
            // Any kind from 6 upward lands here and requires a ReminderEditActivity host and a
            // non-null reminder id. It launches selector 16.
            default: {
                final ReminderEditActivity reminderEditActivity = (ReminderEditActivity) host;
                String reminderId = (String) data;
                Intrinsics.checkNotNullParameter(reminderId, "$reminderId");
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(reminderEditActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(reminderEditActivity, reminderId, null, 16));
                break;
            }
        }
    }
}
