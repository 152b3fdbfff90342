/*
 * Holds an activity, a dialog target and a link and username. On a result it builds dialog content
 * with ContextFactory.create from the activity and the two strings, then passes that content to
 * onDialog.accept. It does this only while the activity is neither finishing nor destroyed.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import app.geometry.ContextFactory;

// On a result, shows a dialog built from the stored link and username unless
// the activity is finishing or destroyed.
public final class WifiQrAuthCallback extends androidx.biometric.BiometricPrompt.AuthenticationCallback {
    public final androidx.fragment.app.FragmentActivity activity;
    public final androidx.core.util.Consumer onDialog;
    public final String link;
    public final String username;

    public WifiQrAuthCallback(androidx.fragment.app.FragmentActivity activity, androidx.core.util.Consumer onDialog, String link, String username) {
        this.activity = activity;
        this.onDialog = onDialog;
        this.link = link;
        this.username = username;
    }

    @Override
    public final void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        androidx.fragment.app.FragmentActivity context = this.activity;
        // Finishing and destroyed are checked separately, and either one drops the result without
        // building or showing anything.
        if (context.isFinishing()) {
            return;
        }
        if (context.isDestroyed()) {
            return;
        }
        this.onDialog.accept(ContextFactory.create(context, this.link, this.username));
    }
}
