/*
 * Runnable for the MainActivity banner, chosen by mode: 0 hides the banner directly and resets its
 * alpha, and any other mode calls MainActivity.hideBanner.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.lannoren.mobile.ui.MainActivity;

public final class BannerHideRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public BannerHideRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int kind = mode;
        MainActivity activity = this.activity;
        View banner;
        switch (kind) {
            case 0: {
                banner = activity.banner;
                if (banner == null) Intrinsics.throwUninitializedPropertyAccessException("banner");
                banner.setVisibility(View.GONE);
                banner = activity.banner;
                if (banner == null) Intrinsics.throwUninitializedPropertyAccessException("banner");
                // Alpha is put back to 1 after hiding, so the banner is fully opaque the next time
                // it is made visible.
                banner.setAlpha(1f);
            } break;
            default: {//mode 1
                activity.hideBanner();
            } break;
        }
    }
}
