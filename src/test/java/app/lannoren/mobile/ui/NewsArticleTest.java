/*
 * Follows a signed-in start to a news article and its image viewer. The test taps the first row of
 * the home screen's news strip and builds the article screen from the launched intent. It checks
 * the headline and paragraphs. Tapping the hero image launches the viewer with the image URL
 * extra, and the viewer shows the article title and, in time, a loaded picture.
 */
package app.lannoren.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.util.AppHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: an article from the home tab's news strip, and its picture in the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before and after each test, so no signed-in state carries over between tests.
     */
    @Before
    @After
    public void freshInstall() {
        AppStartTest.freshInstall(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsItsTextAndItsPictureOpensInTheViewer() throws Exception {
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("f.alotaibi", "sultan-pass"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.newsList);
        // The strip is filled asynchronously, so the test waits for a first row before clicking
        // it.
        waitUntil(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String title = "افتتاح عيادة الجهاز الهضمي الجديدة";
        assertEquals(title, text(news, R.id.newsHeadline));
        // The two paragraphs are expected to be joined by a blank line.
        assertEquals("افتتح المجمع عيادة الجهاز الهضمي الجديدة في الدور الثالث.\n\nتستقبل العيادة المراجعين من الأحد إلى الخميس.",
                text(news, R.id.newsText));

        news.findViewById(R.id.newsHero).performClick();
        Intent shown = shadowOf(news).getNextStartedActivity();
        assertEquals("https://sample-clinic.example/images/news-501.png", shown.getStringExtra("url"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shown).setup().get();
        assertEquals(title, text(viewer, R.id.viewerLabel));
        ZoomImageView picture = viewer.findViewById(R.id.viewerImage);
        // The picture loads asynchronously; a non-null drawable marks it as shown.
        waitUntil(() -> picture.getDrawable() != null);
    }
}
