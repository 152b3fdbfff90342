package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import java.io.File;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The self-update's URL, size and hash checks, downloading from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerTest {
    private static final String APK = "https://accounts.sample-clinic.example/downloads/app.apk";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyPlainApkNamesUnderTheDownloadsPathPass() {
        assertEquals(APK, UpdateManager.validateApkUrl(APK));
        assertNull(UpdateManager.validateApkUrl("https://accounts.sample-clinic.example/downloads/sub/app.apk"));
        assertNull(UpdateManager.validateApkUrl("http://accounts.sample-clinic.example/downloads/app.apk"));
        assertNull(UpdateManager.validateApkUrl("https://sample-clinic.example/downloads/app.apk"));
        assertNull(UpdateManager.validateApkUrl(null));
    }

    private ApkCheckError download(long size, String sha256) throws Exception {
        Release release = new Release(40, size, APK, sha256);
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> UpdateManager.download(context, release, (done, total) -> Unit.INSTANCE, cont));
            fail("the download passed its checks");
            return null;
        } catch (Exception e) {
            assertFalse(new File(context.getCacheDir(), "update/update.apk").exists());
            return ((VerificationException) e).reason;
        }
    }

    @Test
    public void sizeAndHashMustMatchTheRelease() throws Exception {
        String zeros = "0000000000000000000000000000000000000000000000000000000000000000";
        assertEquals(ApkCheckError.SIZE, download(39, zeros));
        File apk = new File("target/stand-in/downloads/app.apk");
        assertEquals(ApkCheckError.HASH, download(apk.length(), zeros));
        String sha256 = kotlin.collections.ArraysKt.joinToString(java.security.MessageDigest.getInstance("SHA-256")
                .digest(java.nio.file.Files.readAllBytes(apk.toPath())), "", "", "", -1, "...", HexByteFormat.HEX_BYTE);
        assertEquals(ApkCheckError.NOT_AN_APK, download(apk.length(), sha256));
    }
}
