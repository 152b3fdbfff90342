/*
 * Checks the devices screen against the server. Once its refresh finishes, the devices list names
 * this device, and the browsers list holds a browser session with an address hint. Tapping that
 * session and confirming the dialog removes its row. A direct API call then confirms the server no
 * longer lists it.
 */
package app.lannoren.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.api.ApiSuccess;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in user's devices and browser sessions from the server; signing one browser out. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after the test, so it starts from, and leaves, a fresh install.
     */
    @Before
    @After
    public void freshInstall() {
        AppStartTest.freshInstall(app);
    }

    @Test
    public void listsDevicesAndBrowsersAndSignsOneBrowserOut() throws Exception {
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        // The account tab's devices row starts the screen with a plain intent.
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        // Loading is asynchronous; the refresh indicator stopping is taken to mean both lists are
        // filled.
        waitUntil(() -> !devices.refresh.isRefreshing());
        assertTrue(labels(devices, R.id.devicesList).contains(app.getString(R.string.device_this, "جهاز محمول")));
        List<String> browsers = labels(devices, R.id.browsersList);
        // The browser's row index is kept to reach the same child view for its hint and for the
        // click.
        int chrome = browsers.indexOf("Chrome · Windows");
        assertTrue(browsers.toString(), chrome >= 0);
        // The hint must start with the session's IP address and the separator; further text may
        // follow.
        assertTrue(((TextView) ((ViewGroup) devices.findViewById(R.id.browsersList)).getChildAt(chrome).findViewById(R.id.rowHint)).getText().toString().startsWith("10.20.4.18 · "));

        ((ViewGroup) devices.findViewById(R.id.browsersList)).getChildAt(chrome).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !labels(devices, R.id.browsersList).contains("Chrome · Windows"));
        // browsers was captured before the sign-out, so exactly one row must be gone.
        assertEquals(browsers.size() - 1, labels(devices, R.id.browsersList).size());
        // Calls the API from the test thread through runBlocking to read the web sessions the
        // server still holds.
        ApiSuccess left = (ApiSuccess) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, cont) -> ApiClient.INSTANCE.get(devices, "/api/mobile/web-sessions", cont));
        assertFalse(left.body.toString().contains("Chrome"));
    }

    /** Each row's label in a list (the rows are item_row views). */
    private static List<String> labels(DevicesActivity devices, int listId) {
        // Collects rowLabel texts in child order; a child without a rowLabel view is skipped, so
        // the result can be shorter than the child count.
        List<String> out = new ArrayList<>();
        ViewGroup list = devices.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.rowLabel);
            if (label != null) out.add(label.getText().toString());
        }
        return out;
    }
}
