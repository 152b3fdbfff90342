/*
 * Runnable bound to a WebPageController that switches its loading skeleton on or off: the
 * controller's skeletonTask is kind 0, and showWebView uses kind 1 as the end action of the
 * skeleton fade-out.
 */
package app.web;

import android.animation.ValueAnimator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 fades the skeleton in and starts its pulse; any other kind hides the skeleton and
 * stops the pulse.
 */
public final class FadeRunnable implements Runnable {
    public final int kind;

    public final WebPageController owner;

    public FadeRunnable(WebPageController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                WebPageController controller = owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                View view = controller.skeletonView;
                // Alpha is zeroed before the view becomes visible, so it fades in from nothing
                // over 120 ms instead of appearing fully opaque at once.
                view.setAlpha(0.0f);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1.0f).setDuration(120L).start();
                controller.startSkeletonPulse();
                return;
            }
            default: {
                WebPageController controller = owner;
                View view = controller.skeletonView;
                view.setVisibility(View.GONE);
                // Resetting alpha to 1 after hiding undoes the 0 left by the fade-out.
                view.setAlpha(1.0f);
                ValueAnimator valueAnimator = controller.pulseAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                return;
            }
        }
    }
}
