/*
 * Small UI steps posted as Runnables, built as (kind, target). Kind 12 plays the home security
 * icon's animated check once the home sections have come in, when there are no security warnings;
 * kind 13 hides the sign-in screen's loading overlay once it has faded; kind 14 tells the QR
 * scanner's user that the code seen is not a sign-in code.
 */
package app.mobile.ui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.LoginActivity;
import app.lannoren.mobile.ui.QrScanActivity;

public final class DeferredViewStep implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredViewStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                Drawable drawable = ((ImageView) target).getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                return;
            }
            case 13: {
                View loading = ((LoginActivity) target).loadingView;
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                QrScanActivity activity = (QrScanActivity) target;
                if (activity.statusView != null) {
                    activity.statusView.setText(R.string.qr_not_login);
                }
            }
        }
    }
}
