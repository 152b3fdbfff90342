/*
 * Provides entrance and confirmation animations for views. Every animating path first checks
 * ValueAnimator.areAnimatorsEnabled, and when it is off either snaps views to their rest state or
 * does nothing. The fade helpers share one interpolator and cancel any running view animation
 * before setting start values. attachAnimator and cancelAnimation work as a pair through the
 * motion_anim and motion_detach view tags, so a tracked animator can later be found and stopped.
 */
package app.mobile.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import app.preferences.TaskLambda;
import app.lannoren.mobile.R;

import transition.TypedAnimatorListener;

import java.util.List;

/**
 * Shared motion helpers. Everything checks [ValueAnimator.areAnimatorsEnabled]
 * so the system setting that disables animations is honoured.
 */
public abstract class MotionUtils {
	public static String pendingMessage;
	/**
	 * Wraps LazyInitializer.interpolatorAction; its value is cast to PathInterpolator at each
	 * use, so it must produce one.
	 */
	public static final kotlin.Lazy interpolator = kotlin.LazyKt.lazy(LazyInitializer.interpolatorAction);

	// ---- easing ----
	public static float easeOutCubic(float t) {
		// With u being what RangesKt.coerceIn returns and t2 = u−1, u = 0 gives 0, u = 0.5 gives 0.875 and
		// u = 1 gives 1, so the curve rises fast and settles.
		float t2=kotlin.ranges.RangesKt.coerceIn(t,0f,1f)-1f;   return t2*t2*t2+1f;
	}
	/** Position of [f] between [start] and [end], clamped to 0..1. */
	public static float normalize(float f,float start,float end) {
		// With start 100, end 200 and f 150 the ratio is 0.5. Equal start and end divide by zero
		// in float, which gives infinity or NaN rather than throwing.
		return kotlin.ranges.RangesKt.coerceIn((f-start)/(end-start),0f,1f);
	}

	/**
	 * Tracks the animator in the view's tag, registers the attach-state
	 * listener once per view, and starts the animator if the view is
	 * already attached to a window.
	 */
	public static void attachAnimator(View view,ValueAnimator animator) {
		// Overwrites any animator already tracked without cancelling it; cancelAnimation is the
		// call that stops one.
		view.setTag(R.id.motion_anim,animator);
		// The motion_detach tag records that a listener is already registered, so repeat calls
		// never add a second one.
		Object obj=view.getTag(R.id.motion_detach);
		if (obj==null) {
			AnimatorAttachListener listener=new AnimatorAttachListener(0);
			view.addOnAttachStateChangeListener(listener);
			view.setTag(R.id.motion_detach,listener);
		}
		// A view that is not attached keeps the animator in its tag, unstarted.
		if (view.isAttachedToWindow())
			animator.start();
	}
	// ---- fade-up stagger ----
	/**
	 * Fades, rises (from 28dp below) and scales (from 0.95) the views in one
	 * after another, 110ms apart and 800ms each. [baseIndex] shifts the whole
	 * sequence by that many steps. With animations disabled the views are
	 * reset to their rest state.
	 */
	public static void staggerFadeIn(int baseIndex, List<View> views) {
		if (!ValueAnimator.areAnimatorsEnabled()) {
			for (final View v : views) {
				v.animate().cancel();
				v.setAlpha(1f);
				v.setTranslationY(0f);
				v.setScaleX(1f);
				v.setScaleY(1f);
			}
			return;
		}
		int i=0;
		for (final View v : views) {
			// Cancelling first stops an earlier run from fighting the new start values.
			final int idx=i++;        v.animate().cancel();
			v.setAlpha(0f);
			// The offset is 28dp in pixels, so at density 3 the view starts 84px low.
			v.setTranslationY(v.getResources().getDisplayMetrics().density*28f);
			v.setScaleX(0.95f);
			v.setScaleY(0.95f);
			// The delay is (idx+baseIndex)×110ms. With baseIndex 2, the third view (idx 2) starts
			// at 440ms and ends at 1240ms.
			v.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f).setStartDelay((idx+baseIndex)*110L).setDuration(800L).setInterpolator((PathInterpolator)interpolator.getValue()).start();
		}
	}
	/** Single-view fade+rise-in from 56dp below, 800ms after [delayMs]. */
	public static void fadeIn(View view,long delayMs) {
		if (!ValueAnimator.areAnimatorsEnabled()) {
			view.animate().cancel();
			view.setAlpha(1f);
			view.setTranslationY(0f);
			view.setScaleX(1f);
			view.setScaleY(1f);
		} else {
			view.animate().cancel();
			view.setAlpha(0f);
			// Scale is not touched in this branch, so a view scaled earlier keeps that scale while
			// it fades in.
			view.setTranslationY(view.getResources().getDisplayMetrics().density*56f);
			view.animate().alpha(1f).translationY(0f).setStartDelay(delayMs).setDuration(800L).setInterpolator((PathInterpolator)interpolator.getValue()).start();
		}
	}

	/** Cancel the tracked animator (if any), clear the tracking tag and reset the rotation. */
	public static void cancelAnimation(View view) {
		Object obj=view.getTag(R.id.motion_anim);
		// The instanceof check also covers a missing tag, so on an untracked view only the tag
		// clear and the rotation reset take effect.
		ValueAnimator va=obj instanceof ValueAnimator?(ValueAnimator) obj:null;
		if (va!= null) va.cancel();
		view.setTag(R.id.motion_anim,null);
		view.setRotation(0f);
	}
	/**
	 * Shows a centered animated check mark with haptic feedback and, when a
	 * message is given, announces it politely to screen readers. Does nothing
	 * when animations are disabled or the activity is finishing or destroyed.
	 */
	public static void showAnnouncement(Activity activity,CharSequence message) {
		ViewGroup content=(ViewGroup) activity.findViewById(android.R.id.content);
		// A missing content view also returns early, before anything is added.
		if (content== null|| !ValueAnimator.areAnimatorsEnabled()|| activity.isFinishing()|| activity.isDestroyed())return;
		CheckmarkView checkmark=new CheckmarkView( activity);
		final int size=checkmark.sizePx;    content.addView(checkmark,new FrameLayout.LayoutParams(size,size,Gravity.CENTER));
		// CONFIRM needs API 30, so older devices fall back to VIRTUAL_KEY.
		checkmark.performHapticFeedback(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R?android.view.HapticFeedbackConstants.CONFIRM:android.view.HapticFeedbackConstants.VIRTUAL_KEY);
		TaskLambda removeCheckmark=new TaskLambda(content,3,checkmark);
		ValueAnimator animator=ValueAnimator.ofFloat(0f,1f);
		animator.setDuration(900L);
		animator.addUpdateListener(new AnimatorUpdateDispatcher(1,checkmark));
		animator.addListener(new TypedAnimatorListener(4,removeCheckmark));
		animator.start();
		// The running animator is stored on the check mark after it starts.
		checkmark.animator=animator;
		if (message!= null&& !kotlin.text.StringsKt.isBlank(message)) {
			checkmark.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
			checkmark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			// post runs the announcement on a later pass of the main thread, after the view has
			// been added and marked as a polite live region.
			checkmark.post(new UiThreadStep(checkmark,15,message));
		}
	}

}
