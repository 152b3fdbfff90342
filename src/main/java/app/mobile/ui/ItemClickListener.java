/*
 * Routes a click to one of sixteen actions chosen by kind. host is the object that owns the
 * clicked view, and data is the item the view was bound to. Each case casts host and data to the
 * types it expects, so a listener built with the wrong pairing fails with ClassCastException only
 * when it is clicked. The device cases only build a confirmation that carries a
 * DialogClickListener, which starts the background work. The other cases navigate at once or
 * update the host's selection state and redraw.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.api.AppNotification;
import app.api.Device;
import app.api.IncomingPush;
import app.api.NewsItem;
import app.api.ReminderSync;
import app.api.SecurityWarning;
import app.api.TrustedDevice;
import app.api.UpcomingItem;
import app.api.WebSession;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.CalendarActivity;
import app.lannoren.mobile.ui.DevicesActivity;
import app.lannoren.mobile.ui.ImageViewerActivity;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.NotificationDetailActivity;
import app.lannoren.mobile.ui.UpcomingActivity;
import app.util.AppHelpers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.intents.IntentFactory;
import app.lock.SecretHolder;
import nav.ActivityLauncher;
import schedule.ItemNavigator;
import tasks.SuspendTaskRunner;
import app.util.FeedItems;
import web.UrlActions;

import java.time.LocalDate;
import java.time.YearMonth;

/** Click handler whose action is chosen by kind. */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 14 have their own cases; every other value,
     * including the 15 set by the dialog constructor, takes the default branch.
     */
    public final int kind;
    /**
     * Receiver of the action. Its runtime type must match what the chosen case casts it to, for
     * example a CalendarActivity for kind 0 or an AppNotification for kind 13.
     */
    public final Object host;
    /**
     * Item the action works on. For kind 13 it holds the NotificationsFragment instead, the
     * reverse of every other case.
     */
    public final Object data;

    /**
     * General form: the caller picks kind and must supply a host and data whose types suit that
     * case.
     */
    public ItemClickListener(Object host, int kind, Object data) {
        this.kind = kind;
        this.host = host;
        this.data = data;
    }

    /**
     * Dialog form: kind 15 reaches the default branch, which dismisses dialog and then runs
     * onAction. onAction is cast to Lambda here, so a Function0 that is not a Lambda subclass
     * throws at construction rather than at click time.
     */
    public ItemClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function0 onAction) {
        this.kind = 15;
        this.host = dialog;
        this.data = onAction;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Stores the clicked date as the selection. When its Month differs from that of
            // current, the shown month moves to the date's YearMonth and refreshEvents runs.
            // Otherwise only renderGrid runs.
            case 0: {
                CalendarActivity activity = (CalendarActivity) host;
                LocalDate date = (LocalDate) data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(date, "$date");
                activity.selected = date;
                if (date.getMonth() != activity.current.getMonth()) {
                    YearMonth yearMonth = YearMonth.from(date);
                    Intrinsics.checkNotNullExpressionValue(yearMonth, "from(...)");
                    activity.current = yearMonth;
                    activity.refreshEvents();
                    return;
                }
                activity.renderGrid();
                return;
            }
            // Confirms before signing out a device, with device.name in the message. The listener
            // passed with the sign_out_device label is a DialogClickListener of kind 2, which
            // launches SuspendTaskRunner with selector 10 for this device.
            case 1: {
                DevicesActivity activity = (DevicesActivity) host;
                Device device = (Device) data;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                String message = activity.getString(R.string.confirm_sign_out_device, new Object[]{device.name});
                builder.setMessage(message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.sign_out_device, new DialogClickListener(activity, device, 2));
                builder.show();
                return;
            }
            // Same flow for a trusted device, with summary() in the message. DialogClickListener
            // kind 3 then launches selector 9.
            case 2: {
                DevicesActivity activity = (DevicesActivity) host;
                TrustedDevice device = (TrustedDevice) data;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                String message = activity.getString(R.string.confirm_forget_trusted, new Object[]{device.summary()});
                builder.setMessage(message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.trusted_forget, new DialogClickListener(activity, device, 3));
                builder.show();
                return;
            }
            // Same flow for a browser session, with browserPlatform() in the message and the same
            // sign_out_device label. DialogClickListener kind 1 then launches selector 8.
            case 3: {
                DevicesActivity activity = (DevicesActivity) host;
                WebSession session = (WebSession) data;
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                String message = activity.getString(R.string.confirm_sign_out_browser, new Object[]{session.browserPlatform()});
                builder.setMessage(message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.sign_out_device, new DialogClickListener(activity, session, 1));
                builder.show();
                return;
            }
            // updateChips and renderResults run after selectedFilter is assigned, so both read the
            // new filter.
            case 4: {
                DirectoryFragment fragment = (DirectoryFragment) host;
                FilterType type = (FilterType) data;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(type, "$f");
                fragment.selectedFilter = type;
                fragment.updateChips();
                fragment.renderResults();
                return;
            }
            // Mirrors kind 8 for a DirectoryFragment host. The news item goes to
            // FeedItems.openNewsItem together with whatever fragment.requireActivity() returns.
            case 5: {
                androidx.fragment.app.Fragment fragment = (DirectoryFragment) host;
                NewsItem item = (NewsItem) data;
                FeedItems.openNewsItem(fragment.requireActivity(), item);
                return;
            }
            // needsReload is set on the fragment before ItemNavigator opens the item.
            case 6: {
                HomeFragment fragment = (HomeFragment) host;
                UpcomingItem item = (UpcomingItem) data;
                fragment.needsReload = true;
                ItemNavigator.openUpcomingItem(fragment.requireActivity(), item);
                return;
            }
            // Whatever fragment.requireActivity() returns must be a MainActivity, or the cast throws
            // ClassCastException. warning.url is passed to openUrl as it is.
            case 7: {
                HomeFragment fragment = (HomeFragment) host;
                SecurityWarning warning = (SecurityWarning) data;
                fragment.needsReload = true;
                ((MainActivity) fragment.requireActivity()).openUrl(warning.url);
                return;
            }
            case 8: {
                androidx.fragment.app.Fragment fragment = (HomeFragment) host;
                NewsItem item = (NewsItem) data;
                FeedItems.openNewsItem(fragment.requireActivity(), item);
                return;
            }
            // The image source string goes straight to UrlActions.handle with this activity.
            case 9: {
                ImageViewerActivity activity = (ImageViewerActivity) host;
                String src = (String) data;
                UrlActions.download(activity, src);
                return;
            }
            // The clicked view is disabled before the SuspendTaskRunner with selector 13 is
            // launched, so further taps on it do nothing. Nothing in this listener enables it
            // again.
            case 10: {
                androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) host;
                com.google.android.material.bottomsheet.BottomSheetDialog target = (com.google.android.material.bottomsheet.BottomSheetDialog) data;
                view.setEnabled(false);
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(activity, target, null, 13));
                return;
            }
            // Handles a tap on the in-app push banner. The destination is picked in order: an
            // eligible action URL, then a positive recipient id, then the notifications tab.
            case 11: {
                MainActivity activity = (MainActivity) host;
                IncomingPush push = (IncomingPush) data;
                Intrinsics.checkNotNullParameter(push, "$push");
                // The banner is hidden first, whichever of the three destinations follows.
                activity.hideBanner();
                String url = push.actionUrl;
                // Pushes that ReminderSync.opensInWebPage accepts open their actionUrl
                // through IntentFactory.createWebIntent, together with the current tab and recipientId.
                // checkNotNull throws NullPointerException if the url is null at this point.
                if (ReminderSync.opensInWebPage(push.type, url)) {
                    Intrinsics.checkNotNull(url);
                    activity.startActivityWithTransition(IntentFactory.createWebIntent(activity, url, activity.currentTab, push.recipientId));
                    return;
                }
                long id = push.recipientId;
                // A recipientId above zero opens the detail screen built from the push fields. An
                // id of 0 or below falls through to selecting the notifications tab.
                if (id > 0) {
                    Intent notificationIntent = AppHelpers.createNotificationIntent(activity, push.title, push.body, push.senderName, push.createdAt, push.sourceApp, push.type, url, id, true);
                    activity.startActivityWithTransition(notificationIntent);
                    return;
                }
                activity.selectTab(R.id.tab_notifications);
                return;
            }
            // Hands the link to MainActivity as the OPEN_URL string extra, along with an OWN_KEY
            // extra read from SecretHolder.SECRET. The detail screen then finishes, so it closes
            // once the main screen is started.
            case 12: {
                final NotificationDetailActivity activity = (NotificationDetailActivity) host;
                Uri uri = (Uri) data;
                String link = uri.toString();
                Intrinsics.checkNotNullExpressionValue(link, "toString(...)");
                Intent intent = new Intent(activity, MainActivity.class)
                        .putExtra("app.lannoren.mobile.OPEN_URL", link)
                        .putExtra("app.lannoren.mobile.OWN_KEY", (String) SecretHolder.SECRET.getValue());
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
                return;
            }
            // An eligible notification is first marked read, with false as the second argument. It
            // then opens through IntentFactory.createWebIntent aimed at the home tab. Any other
            // notification opens via AppHelpers.startNotificationDetail and is not marked read in
            // this branch.
            case 13: {
                final AppNotification notification = (AppNotification) host;
                NotificationsFragment fragment = (NotificationsFragment) data;
                String type = notification.type;
                String url = notification.actionUrl;
                if (ReminderSync.opensInWebPage(type, url)) {
                    fragment.markRead(notification, false);
                    androidx.fragment.app.FragmentActivity activity = fragment.requireActivity();
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNull(url);
                    ActivityLauncher.launch(activity, IntentFactory.createWebIntent(context, url, R.id.tab_home, 8));
                    return;
                }
                AppHelpers.startNotificationDetail(fragment.requireActivity(), notification);
                return;
            }
            // Opens the upcoming item with this activity as the context, with no reload flag,
            // unlike kind 6.
            case 14: {
                UpcomingActivity activity = (UpcomingActivity) host;
                UpcomingItem item = (UpcomingItem) data;
                ItemNavigator.openUpcomingItem(activity, item);
                return;
            }
            // Reached by kind 15 and by any other kind above 14. dismiss is called on the dialog
            // before the stored action is invoked.
            default: {
                Function0 action = (Function0) data;
                ((com.google.android.material.bottomsheet.BottomSheetDialog) host).dismiss();
                action.invoke();
                return;
            }
        }
    }
}
