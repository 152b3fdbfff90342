/*
 * One AnimatorListener class serves many unrelated targets. The int type picks a branch in each
 * callback, and target is cast to the class that branch expects. A type and target that do not
 * match fail with ClassCastException only when that callback fires. A type with no branch in a
 * callback falls through to the adapter's empty default. Type 10 forwards start, end and cancel to
 * AnimationCallbacks; type 3 acts only on repeat, and the rest mostly act on end.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

import app.preferences.TaskLambda;
/* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
import viewanimation.AnimationCallbacks;
*/

/* Animator listener whose behaviour is selected by type. */
public final class TypedAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Maps to the target class as follows: 0 Transition2, 1 AnimatedDrawable, 2 CaptionAnimator, 3
     * ColorCyclingAnimator, 4 TaskLambda, 5 SideSheetBehavior, 6 LoopingAnimation, 7
     * ActionBarOverlayLayout, 8 HideBottomViewOnScrollBehavior, 9 BottomSheetBehavior, 10
     * AnimationCallbacks.
     */
    public final int type;
    /**
     * Must be an instance of the class that type maps to; it is declared as Object so that one
     * field serves every kind.
     */
    public final Object target;

    public TypedAnimatorListener(int kind, Object obj) {
        this.type = kind;
        this.target = obj;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        int kind = this.type;
        Object obj = this.target;
        switch (kind) {
            case 0:
                super.onAnimationCancel(animator);
                return;
            /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
            case 7:
                // Cancel and end reset the same two fields for type 7, so the layout is reset
                // whichever way the animation stops.
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) obj;
                actionBarOverlayLayout.e0 = null;
                actionBarOverlayLayout.O = false;
                return;
            case 10:
                ((AnimationCallbacks) obj).onCancel();
                return;
            */
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        TaskLambda taskLambda;
        int kind = this.type;
        Object obj = this.target;
        switch (kind) {
            /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
            case 0:
                ((Transition2) obj).end();
                // Detaches itself after ending the transition, so a later run of the same animator
                // does not end the transition again.
                animator.removeListener(this);
                return;
            case 1:
                drawable.AnimatedDrawable animatedDrawable = (drawable.AnimatedDrawable) obj;
                // Walks a copy of the callbacks, so a callback that registers or unregisters
                // during notification does not change the list being iterated.
                ArrayList arrayList = new ArrayList(animatedDrawable.callbacks);
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    ((progress.AnimationCallback) arrayList.get(index)).onAnimationEnd(animatedDrawable);
                }
                return;
            case 2:
                caption.CaptionAnimator captionAnimator = (caption.CaptionAnimator) obj;
                // Puts the view's translation and the animator's fraction back to zero, so the
                // next run starts from no offset.
                captionAnimator.view.setTranslationY(0.0f);
                captionAnimator.setFraction(0.0f);
                return;
            */
            // Type 3 does all its work in onAnimationRepeat, so it shares the default end branch.
            case 3:
            default:
                super.onAnimationEnd(animator);
                return;
            case 4:
                taskLambda = (TaskLambda) obj;
                taskLambda.invoke();
                return;
            /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
            case 5:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                // Sets the behaviour's state to 5 first. It then requests layout only when the
                // reference exists and still holds a view, since a cleared reference returns null.
                sideSheetBehavior.w(5);
                Reference reference = sideSheetBehavior.p;
                if (reference != null && reference.get() != null) {
                    ((View) sideSheetBehavior.p.get()).requestLayout();
                    return;
                }
                return;
            case 6:
                widget.LoopingAnimation loopingAnimation = (widget.LoopingAnimation) obj;
                // Prepares the animation and then restarts the same animator from its own end
                // callback, so the animation runs again after every end.
                loopingAnimation.prepare();
                loopingAnimation.animator.start();
                return;
            case 7:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) obj;
                actionBarOverlayLayout.e0 = null;
                actionBarOverlayLayout.O = false;
                return;
            case 8:
                ((HideBottomViewOnScrollBehavior) obj).h = null;
                return;
            case 9:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) obj;
                // Follows the same pattern as type 5 for the bottom-sheet behaviour: state 5
                // first, then a layout request only if the referenced view is still present.
                bottomSheetBehavior.I(5);
                Reference reference2 = bottomSheetBehavior.U;
                if (reference2 != null && reference2.get() != null) {
                    ((View) bottomSheetBehavior.U.get()).requestLayout();
                    return;
                }
                return;
            case 10:
                ((AnimationCallbacks) obj).onEnd();
                return;
            */
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
        int kind = this.type;
        Object obj = this.target;
        switch (kind) {
            case 0:
                super.onAnimationRepeat(animator);
                return;
            case 1:
                super.onAnimationRepeat(animator);
                return;
            case 2:
                super.onAnimationRepeat(animator);
                return;
            case 3:
                super.onAnimationRepeat(animator);
                /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
                progress.ColorCyclingAnimator cyclingAnimator = (progress.ColorCyclingAnimator) obj;
                // Advances the colour index cyclically. With three colours, index 2 becomes (2 +
                // 1) % 3 = 0. colorsDirty flags that the colours need updating for the new index.
                cyclingAnimator.colorIndex = (cyclingAnimator.colorIndex + 1) % cyclingAnimator.spec.colors.length;
                cyclingAnimator.colorsDirty = true;
                */
                return;
            case 4:
                super.onAnimationRepeat(animator);
                return;
            case 5:
                super.onAnimationRepeat(animator);
                return;
            case 6:
                super.onAnimationRepeat(animator);
                return;
            case 7:
                super.onAnimationRepeat(animator);
                return;
            case 8:
                super.onAnimationRepeat(animator);
                return;
            case 9:
                super.onAnimationRepeat(animator);
                return;
            case 10:
                super.onAnimationRepeat(animator);
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        int kind = this.type;
        Object obj = this.target;
        switch (kind) {
            case 0:
                super.onAnimationStart(animator);
                return;
            /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
            case 1:
                drawable.AnimatedDrawable animatedDrawable = (drawable.AnimatedDrawable) obj;
                ArrayList arrayList = new ArrayList(animatedDrawable.callbacks);
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    ((progress.AnimationCallback) arrayList.get(index)).onAnimationStart(animatedDrawable);
                }
                return;
            case 10:
                ((AnimationCallbacks) obj).onStart();
                return;
            */
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    /* Library body (AppCompat, Material and progress internals): no job reaches it and it can't compile against the libraries' public API.
    public TypedAnimatorListener(AnimationCallbacks callbacks, View view) {
        // Fixes the type at 10, so only the AnimationCallbacks branches apply to this instance.
        this.type = 10;
        this.target = callbacks;
    }
    */
}
