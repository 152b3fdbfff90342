/*
 * Exercises QR login approval from two entry points with the camera permission granted. The home
 * menu's item 5 opens the scanner twice, then, with biometrics reported unavailable, the devices
 * screen's link opens it for a result. Each time, scanAndApprove fetches a fresh code from the
 * server's page and renders it with ZXing into a luminance plane. It feeds that plane to the
 * scanner's analyzer through proxy-built ImageProxy objects, confirms, and checks through the API
 * that the code is used up.
 */
package app.lannoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.api.ApiClient;
import app.api.ApiFailure;
import app.api.DeviceTokens;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.mobile.ui.QrScanCallbacks;
import app.util.AppHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The QR login approval and the device link by QR: the scanner opens again with the camera permission held, and approves a web login. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    /**
     * Clears the stored and cached token after the test, as this class has no fresh-install step.
     */
    @After
    public void forgetToken() {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        DeviceTokens.cachedToken = null;
    }

    @Test
    public void scannerOpensTwiceFromHomeAndOnceFromDevicesAndApprovesEachCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two rounds check that the scanner opens again from home after a first approval.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.homeMenu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Fires the menu's listener directly with the item whose id is 5, instead of clicking
            // a shown menu.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(5));
            Intent next;
            // Skips other launched activities until the scanner's intent comes up.
            do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().equals(QrScanActivity.class.getName()));
            scanAndApprove(next);
        }
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        devices.findViewById(R.id.devicesLink).performClick();
        Intent link = shadowOf(devices).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), link.getComponent().getClassName());
        scanAndApprove(link);
    }

    /** Opens the scanner, shows it a web login's code and confirms; the code is then used up. */
    private static void scanAndApprove(Intent intent) throws Exception {
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class, intent).setup().get();
        // Robolectric's host has no camera: CameraX starts with none, and the screen stays without a preview.
        waitUntil(() -> ProcessCameraProvider.getInstance(scan).isDone());
        String code = null;
        // ZXing misses about one clean rendering in a hundred (a camera's next frame differs); the page's next code then goes.
        for (int tries = 0; !scan.scanning.get() && tries < 5; tries++) code = showCode(scan);
        // Confirmed with the biometric prompt where the phone has biometrics, else with the plain dialog naming the browser.
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A showing prompt is checked first, so a dialog is used only when no prompt is current.
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        else ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        JSONObject look = new JSONObject().put("code", code);
        Object again = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (s, cont) -> ApiClient.INSTANCE.post(scan, "/api/mobile/qr-login/look", look, cont));
        // After approval the lookup must fail with 404, so a code works only once.
        assertEquals(404, ((ApiFailure) again).code);
    }

    /** A new code from the stand-in's /qr-login page, rendered with ZXing's encoder and given to the scanner's frame analyzer. */
    private static String showCode(QrScanActivity scan) throws Exception {
        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://accounts.sample-clinic.example/qr-login")).build(),
            HttpResponse.BodyHandlers.ofString()).body();
        // Takes the first data-code attribute value from the page's HTML; the assert fails the
        // test when none is found.
        Matcher m = Pattern.compile("data-code=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        BitMatrix qr = new QRCodeWriter().encode(m.group(1), BarcodeFormat.QR_CODE, 300, 300);
        byte[] luma = new byte[300 * 300];
        // Row-major: index i maps to x = i % 300 and y = i / 300, so i = 301 is (1, 1); dark
        // modules become 0 and light ones 255.
        for (int i = 0; i < luma.length; i++) luma[i] = (byte) (qr.get(i % 300, i / 300) ? 0 : 255);
        // The plane answers getBuffer with a fresh buffer over the luma bytes, getRowStride with
        // 300, and any other call with 1.
        ImageProxy.PlaneProxy plane = fake(ImageProxy.PlaneProxy.class, n -> n.equals("getBuffer") ? ByteBuffer.wrap(luma) : n.equals("getRowStride") ? 300 : 1);
        // The image answers getPlanes with that single plane, close with null, and any other call,
        // such as width and height, with 300.
        new QrScanCallbacks(scan).analyze(fake(ImageProxy.class, n -> n.equals("getPlanes") ? new ImageProxy.PlaneProxy[]{plane} : n.equals("close") ? null : 300));
        return m.group(1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.Function<String, Object> answer) {
        // Each call is answered from the method name alone, with arguments ignored, so the answer
        // must suit the method's return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> answer.apply(method.getName()));
    }

    /**
     * Waits as AppStartTest does, then idles the main looper so UI work posted by background steps
     * has run before the next check.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        AppStartTest.waitUntil(done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
