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
    public final String url;
    public final int mode;

    /**
     * Two-argument form fixes mode at 2, so invoke takes the default branch, which passes url
     * to openUrl without a null check.
     */
    public OpenUrlAction(HomeFragment host, String url) {
        super(0);
        this.mode = 2;
        this.host = host;
        this.url = url;
    }

    /**
     * Modes 0 and 1 behave the same. Any other value acts like the two-argument form.
     */
    public OpenUrlAction(String url, HomeFragment host, int mode) {
        super(0);
        this.mode = mode;
        this.url = url;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            // Modes 0 and 1 skip the call entirely when url is null, so nothing opens.
            case 0:
                String link = this.url;
                if (link != null) {
                    ((MainActivity) host.requireActivity()).openUrl(link);
                }
                return Unit.INSTANCE;
            case 1:
                link = this.url;
                if (link != null) {
                    ((MainActivity) host.requireActivity()).openUrl(link);
                }
                return Unit.INSTANCE;
            // Unlike modes 0 and 1, url is passed on even when it is null.
            default:
                ((MainActivity) host.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
        }
    }
}
