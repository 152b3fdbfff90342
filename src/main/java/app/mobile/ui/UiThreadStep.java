/*
 * Runnables posted to the main thread, picked by kind: 13 runs the pinned pager's TaskLambda once
 * the cards have animated out (if the fragment still has its view), 14 passes a network change to
 * HomeFragment.onNetworkAvailable (while it is added), 15 announces the check-mark message to
 * screen readers.
 */
package app.mobile.ui;

import android.net.Network;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class UiThreadStep implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public UiThreadStep(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13: {
                HomeFragment fragment = (HomeFragment) target;
                if (fragment.getView() != null) {
                    ((Function0) arg).invoke();
                }
                return;
            }
            case 14: {
                HomeFragment fragment = (HomeFragment) target;
                if (fragment.isAdded()) {
                    fragment.onNetworkAvailable((Network) arg);
                }
                return;
            }
            default:
                ((View) target).announceForAccessibility((CharSequence) arg);
        }
    }
}
