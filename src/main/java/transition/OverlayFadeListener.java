/*
 * Keeps a view in a parent's overlay while an animation runs and takes it out again when the
 * animation or its transition ends. While the view is shown, a tag on the start view points at it.
 * The hasOverlay flag records whether a removal is still owed, so onTransitionEnd does not remove
 * the view a second time. Pausing takes the view out of the overlay but leaves the tag set, and
 * resuming puts it back. A reversed start adds the view again and sets the tag again.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.lannoren.mobile.R;

public final class OverlayFadeListener extends AnimatorListenerAdapter implements TransitionListener {

    public final View startView;
    public final TransitionController controller;
    public final View overlayView;
    public final ViewGroup overlayHost;
    /**
     * True until removeOverlayView runs; a reversed start sets it back to true.
     */
    public boolean hasOverlay = true;

    public OverlayFadeListener(TransitionController transitionController, ViewGroup viewGroup, View view, View view2) {
        this.controller = transitionController;
        this.overlayHost = viewGroup;
        this.overlayView = view;
        this.startView = view2;
    }

    /**
     * Clears the tag, detaches the view from the overlay and marks the removal as done, so a later
     * onTransitionEnd skips it.
     */
    public final void removeOverlayView() {
        this.startView.setTag(R.id.save_overlay_view, null);
        this.overlayHost.getOverlay().remove(this.overlayView);
        this.hasOverlay = false;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        removeOverlayView();
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        // A reversed run keeps the overlay, because onAnimationStart just added it; only a forward
        // end removes it.
        if (isReverse) {
            return;
        }
        removeOverlayView();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorPauseListener
    public void onAnimationPause(Animator animator) {
        // Unlike removeOverlayView, this keeps the tag and hasOverlay, so the overlay counts as
        // still owned while paused.
        this.overlayHost.getOverlay().remove(this.overlayView);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorPauseListener
    public void onAnimationResume(Animator animator) {
        View view = this.overlayView;
        // A view taken out by onAnimationPause has no parent and is put back. If it is still
        // attached, the controller is resumed instead.
        if (view.getParent() == null) {
            this.overlayHost.getOverlay().add(view);
        } else {
            this.controller.resume();
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator, boolean isReverse) {
        if (isReverse) {
            View view = this.overlayView;
            this.startView.setTag(R.id.save_overlay_view, view);
            this.overlayHost.getOverlay().add(view);
            this.hasOverlay = true;
        }
    }

    @Override // transition.TransitionListener
    public void onTransitionCancel(Transition2 transition2) {
    }

    @Override // transition.TransitionListener
    public void onTransitionEnd(Transition2 transition2) {
        if (this.hasOverlay) {
            removeOverlayView();
        }
    }

    @Override // transition.TransitionListener
    public void onTransitionPause() {
    }

    @Override // transition.TransitionListener
    public void onTransitionResume() {
    }

    @Override // transition.TransitionListener
    public void onTransitionStart(Transition2 transition2) {
        // Registers on the transition that started, so its later end reaches onTransitionEnd and
        // any overlay still shown is removed.
        transition2.addListener(this);
    }
}
