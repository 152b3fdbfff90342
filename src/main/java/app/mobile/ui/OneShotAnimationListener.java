/*
 * Ends a one-shot view animation (the security icon shake, the bell count pop): on end or cancel
 * it drops the attach listener, clears the motion_once tag if it still holds this animator, and
 * puts the view back to rest.
 */
package app.mobile.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import app.lannoren.mobile.R;

public final class OneShotAnimationListener extends AnimatorListenerAdapter {
    public final View view;
    public final ViewAttachListener attachListener;
    public final ValueAnimator animator;
    public final ViewStateFunction reset;
    private boolean done;

    public OneShotAnimationListener(View view, ViewAttachListener attachListener, ValueAnimator animator, ViewStateFunction reset) {
        this.view = view;
        this.attachListener = attachListener;
        this.animator = animator;
        this.reset = reset;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finish();
    }

    private void finish() {
        if (done) {
            return;
        }
        done = true;
        view.removeOnAttachStateChangeListener(attachListener);
        if (view.getTag(R.id.motion_once) == animator) {
            view.setTag(R.id.motion_once, null);
        }
        reset.invoke(view);
    }
}
