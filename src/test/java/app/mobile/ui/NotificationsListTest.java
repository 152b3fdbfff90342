/*
 * Tests NotificationsFragment in two ways. One fills its notifications with hand-built items and
 * calls applyFilter to compare the adapter's rows. The other signs in, opens the notifications
 * screen from MainActivity and scrolls the RecyclerView to trigger paging. Rows are compared by
 * equality of HeaderItem and ListItem values, so expected rows are built fresh, and @After clears
 * the stored and cached token.
 */
package app.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.api.AppNotification;
import app.api.DeviceTokens;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.NotificationsActivity;
import app.util.AppHelpers;

/** The notifications list's rows: day headers (Today, Yesterday, Older), the three filters, and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationsListTest {
    /**
     * The title is 't' plus the id, and the timestamp is reused. The last argument is null for an
     * unread item and the timestamp for a read one.
     */
    private static AppNotification notif(long id, OffsetDateTime at, boolean unread, String type) {
        return new AppNotification(id, "t" + id, "b", null, "staff", type, "s", false, at.toString(),
                unread ? null : at.toString());
    }

    @Test
    public void rowsAreGroupedByDayAndFiltered() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        NotificationsFragment list = new NotificationsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        OffsetDateTime now = OffsetDateTime.now();
        // Ids 4 and 3 are today, 2 is yesterday and 1 is nine days back. Ids 4 and 1 are typed
        // system, and 4 and 2 are unread.
        AppNotification today = notif(4, now, true, "system");
        AppNotification todayRead = notif(3, now.minusMinutes(1), false, null);
        AppNotification yesterday = notif(2, now.minusDays(1), true, null);
        AppNotification older = notif(1, now.minusDays(9), false, "system");
        list.notifications.clear();
        list.notifications.addAll(Arrays.asList(today, todayRead, yesterday, older));
        // A single header value serves every expectation because rows compare by equality.
        HeaderItem todayHeader = new HeaderItem(activity.getString(R.string.group_today));

        list.applyFilter();
        // With no filter, each day group gets one header in newest-first order.
        assertEquals(Arrays.asList(todayHeader, new ListItem(today), new ListItem(todayRead),
                new HeaderItem(activity.getString(R.string.group_yesterday)), new ListItem(yesterday),
                new HeaderItem(activity.getString(R.string.group_older)), new ListItem(older)), list.adapter.items);

        // UNREAD keeps ids 4 and 2, so the Older header disappears along with id 1.
        list.filter = FilterMode.UNREAD;
        list.applyFilter();
        assertEquals(Arrays.asList(todayHeader, new ListItem(today),
                new HeaderItem(activity.getString(R.string.group_yesterday)), new ListItem(yesterday)), list.adapter.items);

        // SYSTEM keeps ids 4 and 1, so the Yesterday header drops out.
        list.filter = FilterMode.SYSTEM;
        list.applyFilter();
        List<Object> system = Arrays.asList(todayHeader, new ListItem(today),
                new HeaderItem(activity.getString(R.string.group_older)), new ListItem(older));
        assertEquals(system, list.adapter.items);
    }

    @After
    public void forgetToken() {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        DeviceTokens.cachedToken = null;
    }

    /** f.alotaibi has 22 notifications: scrolling down loads the second page once, and at the end nothing more. */
    @Test
    public void scrollingLoadsTheSecondPageOnceAndNothingAfterTheLast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("f.alotaibi", "sultan-pass"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.tab_notifications);
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        NotificationsFragment list = (NotificationsFragment) screen.getSupportFragmentManager().findFragmentByTag("notifications");
        waitUntil(() -> !list.isLoading);
        // The first page holds 20 of the 22 notifications.
        assertEquals(20, list.notifications.size());

        // The stand-in may answer before scrollBy returns, so the test waits for the second page, not for a load in flight.
        list.list.scrollBy(0, 100_000);
        // Scrolling far past the end reaches the last row and requests the next page.
        waitUntil(() -> list.notifications.size() == 22 && !list.isLoading);
        // A set of recipientIds proves the second page added only new items: 22 distinct ids out
        // of 22.
        HashSet<Long> ids = new HashSet<>();
        for (AppNotification n : list.notifications) ids.add(n.recipientId);
        assertEquals(22, ids.size());
        assertEquals(22, list.notifications.size());

        // Scrolling up and back down at the end must not start another load, since all 22 are in.
        // Idling the looper lets any posted work run before the count is checked again.
        list.list.scrollBy(0, -300);
        list.list.scrollBy(0, 300);
        assertFalse(list.isLoading);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, list.notifications.size());
    }
}
