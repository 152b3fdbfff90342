/*
 * Scroll listener for a HeroSmokeLayout. On a scroll change it invalidates the layout only when
 * the layout's lastFrameTime is 0.
 */
package app.mobile.ui;

import android.view.ViewTreeObserver;

import app.lannoren.mobile.ui.HeroSmokeLayout;

public final class SmokeScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final HeroSmokeLayout layout;


    public SmokeScrollListener(HeroSmokeLayout heroSmokeLayout) {
        this.layout = heroSmokeLayout;
    }

    @Override
    public final void onScrollChanged() {
        HeroSmokeLayout smokeLayout = this.layout;
        // With any non-zero lastFrameTime, the scroll event does nothing.
        if (smokeLayout.lastFrameTime == 0L) {
            smokeLayout.invalidate();
        }
    }
}
