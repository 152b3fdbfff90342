// Stand-in: not part of the app. A JUnit RunListener (registered in surefire) that starts, once per run,
// the stand-ins that replace what the host machine can't give the app here: the accounts server, the captive
// portal, the AndroidKeyStore provider. The README's start command runs through it too.
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandIns extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Starts every stand-in; safe to call more than once. */
    public static synchronized void start() throws Exception {
        CaptivePortal.start();
        AndroidKeyStoreStandIn.install();
        AccountsServer.start();
    }
}
