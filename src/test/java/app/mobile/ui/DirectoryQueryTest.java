/*
 * Adds DirectoryFragment to a bare FragmentActivity and calls runSearch with 1000L and three
 * queries. It reads the state text and the fragment's search Job after each call.
 */
package app.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.lannoren.mobile.R;
import kotlinx.coroutines.Job;

/** The directory search runs only for a trimmed query of at least two characters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectoryQueryTest {
    @Test
    public void shortOrBlankQueriesOnlyPrompt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so its views inflate with the app theme's
        // attributes.
        activity.setTheme(R.style.AppTheme);
        DirectoryFragment directory = new DirectoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, directory).commitNow();

        // A blank query shows the intro text, not the minimum-length message.
        directory.runSearch(1000L, "   ");
        assertEquals(activity.getString(R.string.directory_intro), directory.stateView.getText().toString());

        // ' a  b ' trims to 'a  b', four characters, so a search Job starts and is still active.
        directory.runSearch(1000L, " a  b ");
        Job search = directory.getSearchJob();
        assertTrue(search != null && search.isActive());

        // '  a ' trims to one character. The minimum message shows and the earlier search Job is
        // cancelled.
        directory.runSearch(1000L, "  a ");
        assertEquals(activity.getString(R.string.directory_min), directory.stateView.getText().toString());
        assertFalse(search.isActive());
    }
}
