/*
 * Runs MainActivity after a sign-in and reads the home tab's views as server answers arrive.
 * pinnedMeta collects the date line of each pinned page the pager has laid out. One test blocks
 * every new HTTPS connection through an unreachable proxy to reach the offline state. Another sets
 * the Wi-Fi card to connected and detaches and re-attaches its WaveRings to watch the animator.
 * freshInstall runs before and after each test.
 */
package app.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.hotspot.ClientState;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.WaveRings;
import app.util.AppHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab from the app's start: the pinned notices' date lines, the security card and the Wi-Fi card's rings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshInstall() {
        AppStartTest.freshInstall(app);
    }

    private static List<String> pinnedMeta(View home) {
        List<String> lines = new ArrayList<>();
        RecyclerView pager = home.findViewById(R.id.pinnedPager);
        // Only children the RecyclerView has attached are read, so the list reflects laid-out
        // pages rather than the adapter's size.
        for (int i = 0; i < pager.getChildCount(); i++) lines.add(((TextView) pager.getChildAt(i).findViewById(R.id.pinnedMeta)).getText().toString());
        return lines;
    }

    @Test
    public void pinnedNoticesReadUntilTheirDayAndTheSecurityCardTheProfilesWarnings() throws Exception {
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.homeContent);
        waitUntil(() -> pinnedMeta(home).size() == 2);

        // 'd MMMM' in Arabic gives the day number and the full month name. The first notice reads
        // until three days from today, and the second, which has a label before the dot, reads
        // until tomorrow.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d MMMM", new Locale("ar"));
        assertEquals(List.of("حتى " + LocalDate.now().plusDays(3).format(day), "أمانة اللجان · حتى " + LocalDate.now().plusDays(1).format(day)), pinnedMeta(home));
        assertEquals(app.getString(R.string.security_heading), ((TextView) home.findViewById(R.id.securityHeading)).getText().toString());
    }

    @Test
    public void unreachableServerOnAFreshInstallClaimsNoSecurity() throws Exception {
        // A token the server never issued, so no signed-in data could load even if a request got
        // through.
        AppHelpers.putSecureString(app, "device_token", "a-token-the-server-never-saw");
        // Nothing listens on port 1: every new connection of the app is refused, the server keeps running.
        ApiClient.client.connectionPool().evictAll();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.homeContent);
            waitUntil(() -> home.findViewById(R.id.homeOffline).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, home.getVisibility());
            // The security heading stays empty instead of showing the normal heading, so no status
            // is claimed without server data.
            assertEquals("", ((TextView) home.findViewById(R.id.securityHeading)).getText().toString());
        } finally {
            // Cleared in finally so later tests connect normally even when an assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void wifiCardRingsRunWhileConnectedAndStopWhenTheirViewIsRemoved() throws Exception {
        AppHelpers.putSecureString(app, "device_token", AppStartTest.signIn("s.alharbi", "sultan-pass"));
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.homeContent);
        WaveRings rings = home.findViewById(R.id.wifiWaves);
        // Robolectric's window never gets the app-visibility a phone's shown window has.
        home.getViewRootImpl().dispatchAppVisibility(true);
        waitUntil(() -> rings.isShown() && rings.getWindowVisibility() == View.VISIBLE);
        // findFragment recovers the HomeFragment that hosts this view, so the Wi-Fi card can be
        // set to CONNECTED directly.
        HomeFragment fragment = FragmentManager.findFragment(home);
        fragment.updateWifiCard(fragment.requireView(), ClientState.CONNECTED);
        // With the view shown and connected, the rings have an animator.
        assertNotNull(rings.animator);
        ViewGroup box = (ViewGroup) rings.getParent();
        // Detaching the view clears the animator, and adding it back as the box's first child sets
        // one again.
        box.removeView(rings);
        assertNull(rings.animator);
        box.addView(rings, 0);
        assertNotNull(rings.animator);
    }
}
