/*
 * One AnimatorListener class serves many unrelated targets. The int type picks a branch in each
 * callback, and target is cast to the class that branch expects. A type and target that do not
 * match fail with ClassCastException only when that callback fires. A type with no branch in a
 * callback falls through to the adapter's empty default. Type 4 runs a TaskLambda when the
 * animation ends; the other types were bodies of AppCompat, Material and transition internals that
 * can't be reached from here, and are gone.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.preferences.TaskLambda;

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
            // Type 3 does all its work in onAnimationRepeat, so it shares the default end branch.
            case 3:
            default:
                super.onAnimationEnd(animator);
                return;
            case 4:
                taskLambda = (TaskLambda) obj;
                taskLambda.invoke();
                return;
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
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
