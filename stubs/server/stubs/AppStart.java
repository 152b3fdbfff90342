// Stand-in: not part of the app. The README's start command: does what the phone does when the app is
// launched (Robolectric is the phone here). With the stand-ins running, it creates the manifest's Application and
// content providers, starts the manifest's launcher activity, follows each activity the app starts in its place, saves a
// screenshot of the screen reached as target/app-start.png and prints which activity it is. Run only when
// asked: mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIns.start();
        // Robolectric has created the manifest's Application (and run its onCreate) before this runs.
        Application app = RuntimeEnvironment.getApplication();
        installProviders(app);
        ShadowPackageArchive.signInstalledApp(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // Each activity the app starts while the current one finishes takes its place, as on a phone.
        for (int hop = 0; hop < 5; hop++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            screen = open(next);
        }
        settle();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started: " + app.getClass().getName() + "; screen reached: "
                + screen.getClass().getName() + "; screenshot: " + png.getAbsolutePath());
    }

    /**
     * What the phone does as it starts the app's process and Robolectric leaves out: creates each content provider
     * the manifest declares (androidx.startup's, which starts the process lifecycle).
     */
    public static void installProviders(Application app) throws Exception {
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo info : pkg.providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run what is due, background replies included, for a moment of app time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }
}
