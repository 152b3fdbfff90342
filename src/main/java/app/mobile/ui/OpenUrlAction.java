/*
 * Defers opening a URL in the main activity until the function is invoked. Construction only
 * records the fragment, the text and a mode. invoke casts whatever host.O() returns to
 * MainActivity and returns Unit.INSTANCE on every path.
 */
package app.mobile.ui;

import app.lannoren.mobile.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenUrlAction extends Lambda implements Function0 {
    public final HomeFragment host;
    public final String message;
    public final int mode;

    /**
     * Two-argument form fixes mode at 2, so invoke takes the default branch, which passes message
     * to openUrl without a null check.
     */
    public OpenUrlAction(HomeFragment host, String message) {
        super(0);
        this.mode = 2;
        this.host = host;
        this.message = message;
    }

    /**
     * Modes 0 and 1 behave the same. Any other value acts like the two-argument form.
     */
    public OpenUrlAction(String message, HomeFragment host, int mode) {
        super(0);
        this.mode = mode;
        this.message = message;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            // Modes 0 and 1 skip the call entirely when message is null, so nothing opens.
            case 0:
                String message = this.message;
                if (message != null) {
                    ((MainActivity) (HostActivity) host.requireActivity()).openUrl(message);
                }
                return Unit.INSTANCE;
            case 1:
                message = this.message;
                if (message != null) {
                    ((MainActivity) (HostActivity) host.requireActivity()).openUrl(message);
                }
                return Unit.INSTANCE;
            // Unlike modes 0 and 1, message is passed on even when it is null.
            default:
                HostActivity activity = (HostActivity) host.requireActivity();
                String url = this.message;
                ((MainActivity) activity).openUrl(url);
                return Unit.INSTANCE;
        }
    }
}
