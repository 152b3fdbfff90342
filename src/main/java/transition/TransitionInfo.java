/*
 * Mutable holder that links an animator to the transition, view, window, name and captured values
 * it belongs to; every field is public.
 */
package transition;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class TransitionInfo {
    public Animator animator;
    public String name;
    public Transition2 transition;
    public CapturedValues values;
    public View view;
    public WindowId windowId;
}
