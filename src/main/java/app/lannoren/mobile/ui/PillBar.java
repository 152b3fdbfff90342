/*
 * Builds a horizontal, right-to-left bar of tabs. Only the selected tab shows its label and takes
 * its natural width, while the others share the remaining width, and a pill drawable is painted
 * behind the selected row. addTab wraps each row in a ListItemHolder kept in tabs, and every later
 * lookup matches a holder's position against an id. handleTabClick fires onReselect or asks
 * onSelect before calling selectTab. selectTab records the old row's edges, then starts a
 * ChangeBounds transition and a ValueAnimator over indicatorProgress, and dispatchDraw reads both
 * to place the pill.
 */
package app.lannoren.mobile.ui;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lannoren.mobile.R;

import app.mobile.ui.ActionClickListener2;
import app.mobile.ui.AnimatorUpdateDispatcher;
import app.mobile.ui.ListItemHolder;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class PillBar extends LinearLayout {
   public Function1 onSelect;
   public Function1 onReselect;
   public ValueAnimator indicatorAnimator;
   /**
    * -1 means nothing is selected yet, so the first selectTab finds no previous row and never
    * animates.
    */
   public int selectedId = -1;
   public final ArrayList tabs = new ArrayList();
   /**
    * The ChangeBounds transition and the indicator animator share this curve, so the tab widths
    * and the pill move together over the same 240 ms.
    */
   public final PathInterpolator interpolator = new PathInterpolator(0.2F, 0.8F, 0.2F, 1.0F);
   public final int mutedColor;
   public final int activeColor;
   public final Drawable pillDrawable;
   /**
    * Holds the previously selected row's edges while an animation runs; top and bottom stay 0
    * because dispatchDraw takes them from the selected row.
    */
   public RectF indicatorBounds;
   /**
    * 1 means the pill rests on the selected row; selectTab sets it to 0 when it starts an animated
    * move.
    */
   public float indicatorProgress;

   public PillBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.mutedColor = ContextCompat.getColor(context, R.color.muted);
      this.activeColor = ContextCompat.getColor(context, R.color.onPrimary);
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_pill_tab);
      // mutate gives this bar its own drawable state, so changes made to pillDrawable stay out of
      // other drawables loaded from bg_pill_tab.
      this.pillDrawable = drawable.mutate();
      this.indicatorBounds = new RectF();
      this.indicatorProgress = 1.0F;
      // Horizontal orientation with children centred vertically; the right-to-left layout
      // direction set below puts the first tab added at the right end.
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
      this.setBackgroundResource(R.drawable.bg_pill_bar);
      int padding = this.dp(6);
      this.setPadding(padding, padding, padding, padding);
      this.setElevation(this.dp(8));
      this.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
   }

   public final Function1 getOnSelect() {
      return this.onSelect;
   }

   public final void setOnSelect(Function1 onSelect) {
      this.onSelect = onSelect;
   }

   public final Function1 getOnReselect() {
      return this.onReselect;
   }

   public final void setOnReselect(Function1 onReselect) {
      this.onReselect = onReselect;
   }

   public final int getSelectedItemId() {
      return this.selectedId;
   }

   /**
    * Builds one tab row: a 22 dp icon and a hidden 10 dp badge in a 26 dp frame, then a one-line
    * label 6 dp after it. The children are hidden from accessibility, and updateTabState gives the
    * row its content description. A new tab always starts inactive, and its width and padding come
    * from updateTabState, not from addView.
    */
   public final void addTab(int id, int textRes, int iconRes) {
      ViewGroup iconFrame = new FrameLayout(this.getContext());
      ImageView icon = new ImageView(this.getContext());
      icon.setImageResource(iconRes);
      icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      iconFrame.addView(icon, new FrameLayout.LayoutParams(this.dp(22), this.dp(22), Gravity.CENTER));
      View badge = new View(this.getContext());
      badge.setBackgroundResource(R.drawable.dot_badge);
      badge.setVisibility(View.GONE);
      badge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      // badge sits in the top end corner of the icon
      iconFrame.addView(badge, new FrameLayout.LayoutParams(this.dp(10), this.dp(10), Gravity.TOP | Gravity.END));
      TextView label = new TextView(this.getContext());
      label.setTextAppearance(R.style.Text_Label);
      label.setTextColor(this.activeColor);
      label.setText(textRes);
      label.setMaxLines(1);
      label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      LinearLayout row = new LinearLayout(this.getContext());
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER);
      row.setMinimumHeight(this.dp(52));
      row.setClickable(true);
      row.setFocusable(true);
      row.setStateListAnimator(AnimatorInflater.loadStateListAnimator(row.getContext(), R.animator.press_scale));
      row.addView(iconFrame, new LinearLayout.LayoutParams(this.dp(26), this.dp(26)));
      ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      labelParams.setMarginStart(this.dp(6));
      row.addView(label, labelParams);
      ListItemHolder holder = new ListItemHolder(id, row, icon, label, badge);
      row.setOnClickListener(new ActionClickListener2(this, id, 0));
      this.tabs.add(holder);
      this.addView(row);
      this.updateTabState(holder, false);
   }

   public final void selectTab(int id, boolean animate) {
      // Does nothing when the tab is already selected or when no tab has this id.
      if (id != this.selectedId && this.hasTab(id)) {
         ValueAnimator previousAnimator = this.indicatorAnimator;
         if (previousAnimator != null) {
            previousAnimator.cancel();
         }

         // Reset so that a switch which skips the animated branch below draws the pill straight on
         // the new row.
         this.indicatorProgress = 1.0F;
         int size = tabs.size();
         ListItemHolder previous = null;
         // The previous row must be found before selectedId changes, because the lookup uses the
         // old id.
         for (int index = 0; index < size; index++) {
            ListItemHolder tab = (ListItemHolder)tabs.get(index);
            if (tab.position == this.selectedId) {
               previous = tab;
               break;
            }
         }

         View oldSelectedView = null;
         if (previous != null) {
            oldSelectedView = previous.row;
         }

         // No animation runs when no earlier tab was selected, when the bar has not been laid out
         // yet, or when animators are off on the device; the tabs then change instantly.
         if (animate && oldSelectedView != null && this.isLaidOut() && ValueAnimator.areAnimatorsEnabled()) {
            Transition transition = new ChangeBounds().setDuration(240L);
            // The transition captures the current child bounds now and animates them to the widths
            // and padding that updateTabState sets below.
            TransitionManager.beginDelayedTransition(this, transition.setInterpolator(interpolator));
            // the indicator slides from the previously selected tab
            this.indicatorBounds = new RectF(oldSelectedView.getLeft(), 0.0F, oldSelectedView.getRight(), 0.0F);
            this.indicatorProgress = 0.0F;
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(240L);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new AnimatorUpdateDispatcher(2, this));
            animator.start();
            this.indicatorAnimator = animator;
         }

         this.selectedId = id;
         int count = tabs.size();
         for (int index = 0; index < count; index++) {
            ListItemHolder tab = (ListItemHolder)tabs.get(index);
            this.updateTabState(tab, tab.position == id);
         }
      }
   }

   public final int dp(int value) {
      // Converts dp to pixels and truncates; for example, 52 dp at a density of 1.5 gives 78 px,
      // and 6 dp at 2.75 gives 16 px.
      return (int)(value * this.getResources().getDisplayMetrics().density);
   }

   public final boolean hasTab(int id) {
      if (!tabs.isEmpty()) {
         int size = tabs.size();
         for (int index = 0; index < size; index++) {
            if (((ListItemHolder)tabs.get(index)).position == id) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   public final void dispatchDraw(Canvas canvas) {
      // Finds the selected holder the same way selectTab does; nothing is drawn when no tab
      // matches or when its row has not been measured yet.
      int size = tabs.size();
      ListItemHolder selected = null;
      for (int index = 0; index < size; index++) {
         ListItemHolder tab = (ListItemHolder)tabs.get(index);
         if (tab.position == this.selectedId) {
            selected = tab;
            break;
         }
      }

      View selectedView = null;
      if (selected != null) {
         selectedView = selected.row;
      }

      if (selectedView != null && selectedView.getWidth() > 0) {
         float startLeft = this.indicatorBounds.left;
         // Each pill edge moves from the stored start edge to the selected row's edge as
         // indicatorProgress runs, so the pill's horizontal position follows the running animation.
         float left = startLeft + (selectedView.getLeft() - indicatorBounds.left) * indicatorProgress;
         float startRight = indicatorBounds.right;
         float right = startRight + (selectedView.getRight() - this.indicatorBounds.right) * indicatorProgress;
         int top = selectedView.getTop();
         int bottom = selectedView.getBottom();
         pillDrawable.setBounds((int)left, top, (int)right, bottom);
         pillDrawable.draw(canvas);
      }

      // Children are drawn after the pill, so the icon and label sit on top of it.
      super.dispatchDraw(canvas);
   }

   /**
    * Ignores unknown ids. Tapping the current tab calls onReselect and stops there when one is
    * set; otherwise it falls through without haptics to onSelect, and selectTab then does nothing
    * because the id has not changed. A new id gives haptic feedback. onSelect can veto the switch
    * by returning false, and with no onSelect the switch always happens.
    */
   public final void handleTabClick(int id) {
      if (this.hasTab(id)) {
         int current = this.selectedId;
         if (id == current) {
            Function1 reselect = this.onReselect;
            if (reselect != null) {
               reselect.invoke(id);
               return;
            }
         }

         if (id != current) {
            this.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
         }

         Function1 select = this.onSelect;
         if (select == null || (Boolean)select.invoke(id)) {
            this.selectTab(id, true);
         }
      }
   }

   public final void updateTabState(ListItemHolder holder, boolean isActive) {
      View tabView = holder.row;
      tabView.setSelected(isActive);
      tabView.setContentDescription(holder.text);
      holder.label.setVisibility(isActive ? View.VISIBLE : View.GONE);
      holder.icon.setColorFilter(isActive ? this.activeColor : this.mutedColor);
      // The active row wraps its content with 18 dp side padding at 52 dp height; both branches
      // reapply the borderless ripple background.
      if (isActive) {
         TypedValue rippleValue = new TypedValue();
         this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, rippleValue, true);
         tabView.setBackgroundResource(rippleValue.resourceId);
         tabView.setPadding(this.dp(18), 0, this.dp(18), 0);
         tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.dp(52)));
         return;
      }

      TypedValue rippleValue = new TypedValue();
      this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, rippleValue, true);
      tabView.setBackgroundResource(rippleValue.resourceId);
      tabView.setPadding(0, 0, 0, 0);
      // Inactive rows get width 0 and weight 1, so they split the width left after the active row
      // equally; with three tabs, each inactive one gets half.
      tabView.setLayoutParams(new LinearLayout.LayoutParams(0, this.dp(52), 1.0F));
   }
}
