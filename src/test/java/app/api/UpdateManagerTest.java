/*
 * Checks UpdateManager's self-update. The first test covers validateApkUrl's rule for download
 * URLs. The second covers download refusing a release whose file fails one check, with the reason
 * given as the ApkCheckError inside a VerificationException. Each download runs the suspend
 * function with runBlocking from Java and a progress callback that does nothing. After each
 * refusal, no update/update.apk may remain in the cache directory. The files come from the build's
 * downloads folder, and their real SHA-256 is computed here so that only the check under test can
 * fail.
 */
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
import stubs.ShadowPackageArchive;

/** The self-update's URL, size, hash, package, version and signer checks, downloading from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerTest {
    private static final String APK = "https://accounts.sample-clinic.example/downloads/app.apk";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyPlainApkNamesUnderTheDownloadsPathPass() {
        // A valid URL comes back unchanged. It needs https, the accounts host and the downloads
        // folder with no subfolder; anything else, or null, gives null.
        assertEquals(APK, UpdateManager.validateApkUrl(APK));
        assertNull(UpdateManager.validateApkUrl("https://accounts.sample-clinic.example/downloads/sub/app.apk"));
        assertNull(UpdateManager.validateApkUrl("http://accounts.sample-clinic.example/downloads/app.apk"));
        assertNull(UpdateManager.validateApkUrl("https://sample-clinic.example/downloads/app.apk"));
        assertNull(UpdateManager.validateApkUrl(null));
    }

    private ApkCheckError download(String name, long size, String sha256) throws Exception {
        // The version code stays 32 in every call; only the file name swapped into APK, the size
        // and the hash change.
        Release release = new Release(32, size, APK.replace("app.apk", name), sha256);
        try {
            // runBlocking bridges the suspend download into Java: the lambda receives the
            // coroutine's continuation as cont and passes it as download's last argument.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> UpdateManager.download(context, release, (done, total) -> Unit.INSTANCE, cont));
            fail("the download passed its checks");
            return null;
        } catch (Exception e) {
            // Whichever check fails, the partly checked file must already be gone from the cache.
            assertFalse(new File(context.getCacheDir(), "update/update.apk").exists());
            return ((VerificationException) e).reason;
        }
    }

    /** A release the stand-in server offers (target/stand-in/downloads, made by the build), with its real hash. */
    private ApkCheckError download(String name) throws Exception {
        File apk = new File("target/stand-in/downloads/" + name);
        // This hex-encodes the file's SHA-256 using joinToString's full Java signature: no
        // separator, prefix or postfix, and no limit.
        String sha256 = kotlin.collections.ArraysKt.joinToString(java.security.MessageDigest.getInstance("SHA-256")
                .digest(java.nio.file.Files.readAllBytes(apk.toPath())), "", "", "", -1, "...", HexByteFormat.HEX_BYTE);
        return download(name, apk.length(), sha256);
    }

    @Test
    public void eachCheckRefusesItsOwnFault() throws Exception {
        ShadowPackageArchive.signInstalledApp(context);
        String zeros = "0000000000000000000000000000000000000000000000000000000000000000";
        // Both the size (39) and the hash are wrong here, and SIZE is the reason given, so the
        // size is checked before the hash.
        assertEquals(ApkCheckError.SIZE, download("app.apk", 39, zeros));
        // With the file's true size, the hash is the first check left to fail.
        assertEquals(ApkCheckError.HASH, download("app.apk", new File("target/stand-in/downloads/app.apk").length(), zeros));
        // These three use each file's real size and hash, so only the package, the version or the
        // signer can fail.
        assertEquals(ApkCheckError.PACKAGE, download("other-package.apk"));
        assertEquals(ApkCheckError.VERSION, download("old.apk"));
        assertEquals(ApkCheckError.SIGNATURE, download("other-signer.apk"));
    }
}
