/*
 * Drives a DirectoryFragment, hosted in a Robolectric FragmentActivity, through one directory
 * search and checks what it shows. The test stores a device token from AppStartTest.signIn, starts
 * the search, then idles the main looper until getSearchResults is no longer null or 15 seconds
 * pass. Chip labels are read through their content descriptions, and the result list through
 * texts, which turns listLayout's children into strings. forgetToken clears both the stored token
 * and the cached one after each test, so the token set here does not carry over.
 */
package app.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.api.DeviceTokens;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The directory search's results against the server: chip counts, one section a group, the filter chips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchResultsSectionsTest {
    @After
    public void forgetToken() {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        // DeviceTokens keeps its own static copy of the token, so clearing secure storage alone
        // would leave it set for the next test.
        DeviceTokens.cachedToken = null;
    }

    @Test
    public void resultsAreCountedOnChipsAndShownInSections() throws Exception {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", AppStartTest.signIn("n.alqahtani", "sultan-pass"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so the fragment's views inflate with the
        // app theme rather than the bare activity's.
        activity.setTheme(R.style.AppTheme);
        DirectoryFragment directory = new DirectoryFragment();
        // commitNow attaches the fragment at once, so requireView and listLayout can be used right
        // after this line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, directory).commitNow();

        directory.runSearch(0L, "دليل");
        // The loop sleeps 20 ms between checks and idles the main looper on each pass, so
        // callbacks posted to the main thread, such as delivering results, get to run; after 15000
        // ms the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 15_000; directory.getSearchResults() == null; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expected counts: three results in all, all three of them guides, and zero on the staff,
        // committees and news chips.
        assertEquals("الكل 3", chip(directory, R.id.chipAll));
        assertEquals("الموظفون 0", chip(directory, R.id.chipStaff));
        assertEquals("لجاني 0", chip(directory, R.id.chipMine));
        assertEquals("الأخبار 0", chip(directory, R.id.chipNews));
        assertEquals("الأدلة 3", chip(directory, R.id.chipGuides));
        String empty = activity.getString(R.string.search_group_empty);
        List<String> all = texts(directory);
        // Every group gets a section even when it is empty: a title with its count, followed by
        // the search_group_empty note when it has nothing. That gives the first seven entries:
        // three empty groups of two entries each, then the guides title.
        assertEquals(List.of("الموظفون 0", empty, "لجاني 0", empty, "الأخبار 0", empty, "أدلة الاستخدام 3"), all.subList(0, 7));
        // Ten entries are the seven above plus the three guide rows, each counted as one entry by
        // texts.
        assertEquals(10, all.size());

        // The staff chip narrows the list to the staff section alone, which is its title and the
        // empty note.
        directory.requireView().findViewById(R.id.chipStaff).performClick();
        assertEquals(List.of("الموظفون 0", empty), texts(directory));
        directory.requireView().findViewById(R.id.chipGuides).performClick();
        assertEquals("أدلة الاستخدام 3", texts(directory).get(0));
        // With the guides chip, the list holds the title plus three rows: 1 + 3 = 4.
        assertEquals(4, texts(directory).size());
    }

    private static String chip(DirectoryFragment directory, int id) {
        // The label and count are compared as the chip's content description, for example "الكل
        // 3".
        return ((TextView) directory.requireView().findViewById(id)).getContentDescription().toString();
    }

    /** The section titles and empty notes are TextViews; a result row counts as one entry whatever it is. */
    private static List<String> texts(DirectoryFragment directory) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < directory.listLayout.getChildCount(); i++) {
            android.view.View v = directory.listLayout.getChildAt(i);
            // A child that is not a TextView is recorded by its class's simple name, so a result
            // row adds one entry whatever its inner layout is.
            out.add(v instanceof TextView ? ((TextView) v).getText().toString() : v.getClass().getSimpleName());
        }
        return out;
    }
}
