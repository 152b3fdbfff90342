package app.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.AppNotification;
import app.lannoren.mobile.R;

/** The notifications list's rows: day headers (Today, Yesterday, Older) and the three filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationsListTest {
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
        AppNotification today = notif(4, now, true, "system");
        AppNotification todayRead = notif(3, now.minusMinutes(1), false, null);
        AppNotification yesterday = notif(2, now.minusDays(1), true, null);
        AppNotification older = notif(1, now.minusDays(9), false, "system");
        list.notifications.clear();
        list.notifications.addAll(Arrays.asList(today, todayRead, yesterday, older));
        HeaderItem todayHeader = new HeaderItem(activity.getString(R.string.group_today));

        list.applyFilter();
        assertEquals(Arrays.asList(todayHeader, new ListItem(today), new ListItem(todayRead),
                new HeaderItem(activity.getString(R.string.group_yesterday)), new ListItem(yesterday),
                new HeaderItem(activity.getString(R.string.group_older)), new ListItem(older)), list.adapter.items);

        list.filter = FilterMode.UNREAD;
        list.applyFilter();
        assertEquals(Arrays.asList(todayHeader, new ListItem(today),
                new HeaderItem(activity.getString(R.string.group_yesterday)), new ListItem(yesterday)), list.adapter.items);

        list.filter = FilterMode.SYSTEM;
        list.applyFilter();
        List<Object> system = Arrays.asList(todayHeader, new ListItem(today),
                new HeaderItem(activity.getString(R.string.group_older)), new ListItem(older));
        assertEquals(system, list.adapter.items);
    }
}
