/*
 * Static helpers for Animator. setCurrentPlayTime casts to AnimatorSet, so it throws
 * ClassCastException for any other kind of Animator.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class AnimatorUtils {
    public static long getTotalDuration(Animator animator) {
        return animator.getTotalDuration();
    }

    public static void setCurrentPlayTime(Animator animator, long playTime) {
        ((AnimatorSet) animator).setCurrentPlayTime(playTime);
    }
}
