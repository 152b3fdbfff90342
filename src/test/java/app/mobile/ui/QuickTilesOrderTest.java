/*
 * Builds HomeFragment's quick tiles from a hand-made Profile with three projects and a compose
 * link. It then saves the reversed list through QuickOrderSaveListener, as the order dialog's
 * positive button would, and builds the tiles again. keys reduces each KeyedAction to its key so
 * the lists compare as strings.
 */
package app.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.Profile;
import app.api.Project;
import app.lannoren.mobile.R;

/** The home quick tiles: one per project but accounts, send, guides and settings; a saved order is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickTilesOrderTest {
    private static List<String> keys(List<KeyedAction> items) {
        List<String> keys = new ArrayList<>();
        for (KeyedAction item : items) keys.add(item.key);
        return keys;
    }

    @Test
    public void savedOrderIsReadBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Map<String, String> links = new HashMap<>();
        links.put("compose", "https://sample-clinic.example/compose");
        // Three projects, one of them accounts, which must produce no tile.
        ArrayList<Project> projects = new ArrayList<>(Arrays.asList(
                new Project("staff", "Staff", "https://sample-clinic.example/staff", null, null),
                new Project("accounts", "Accounts", "https://accounts.sample-clinic.example", null, null),
                new Project("committees", "Committees", "https://sample-clinic.example/committees", null, null)));
        // Only the project list and the links map matter here; the other fields are filler values
        // for the constructor.
        Profile profile = new Profile("n", "s", "e", "1", false, null, "male", projects, links, 0, 2, 0, "t", 3,
                new ArrayList<>(), false, new ArrayList<>(), 0, new ArrayList<>(), new ArrayList<>(), null);

        // Project tiles take the key 'sys:' plus the project id in profile order, followed by
        // send, guides and settings, with accounts left out.
        List<KeyedAction> tiles = home.buildQuickItems(profile);
        assertEquals(Arrays.asList("sys:staff", "sys:committees", "send", "guides", "settings"), keys(tiles));

        ArrayList<KeyedAction> moved = new ArrayList<>(tiles);
        Collections.reverse(moved);
        // onClick with BUTTON_POSITIVE stores the reversed order, with null passed for the dialog.
        // Building the tiles again returns them in that saved order.
        new QuickOrderSaveListener(activity, moved, home).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("settings", "guides", "send", "sys:committees", "sys:staff"),
                keys(home.buildQuickItems(profile)));
    }
}
