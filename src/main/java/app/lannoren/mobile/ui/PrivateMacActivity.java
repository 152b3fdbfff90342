/*
 * Shows a warning page first and a step-by-step guide second, with separate step lists for Samsung
 * and for other Android phones. showGuide is the single switch between the two pages: it flips
 * their visibility, the title and backCallback's flag, and scrolls back to the top. The phone
 * choice lives in a MaterialButtonToggleGroup whose first button is picked from the device maker.
 * The page on screen survives recreation through the guide flag in the saved state.
 */
package app.lannoren.mobile.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.widget.NestedScrollView;

import app.lannoren.mobile.R;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.MacStep;
import app.mobile.ui.MacStepsListener;
import app.mobile.ui.PrivateMacClickListener;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PrivateMacActivity extends BaseTabActivity {
   public View warningView;
   public View guideView;
   public TextView titleView;
   public final int defaultTabId;
   public final List samsungSteps;
   public final List androidSteps;
   public final OnBackPressedCallback backCallback;

   public PrivateMacActivity() {
      this.defaultTabId = R.id.tab_home;
      // Each phone type has two steps, a forget part and a join part, each with its images and a
      // string array; only the Android join step carries a tip string, and the others pass 0 in
      // that slot.
      this.samsungSteps = CollectionsKt.listOf(new MacStep[]{new MacStep(R.string.mac_part_forget,
            CollectionsKt.listOf(new Integer[]{R.drawable.wifi_guide_sam_f1, R.drawable.wifi_guide_sam_f2}),
            R.array.mac_samsung_forget, 0),
            new MacStep(R.string.mac_part_join,
            CollectionsKt.listOf(new Integer[]{R.drawable.wifi_guide_and_join, R.drawable.wifi_guide_sam_p2, R.drawable.wifi_guide_sam_p3}),
            R.array.mac_samsung_join, 0)});
      this.androidSteps = CollectionsKt.listOf(new MacStep[]{new MacStep(R.string.mac_part_forget,
            CollectionsKt.listOf(new Integer[]{R.drawable.wifi_guide_and1, R.drawable.wifi_guide_and_f2}),
            R.array.mac_android_forget, 0),
            new MacStep(R.string.mac_part_join,
            CollectionsKt.listOf(new Integer[]{R.drawable.wifi_guide_and_join, R.drawable.wifi_guide_and_p2, R.drawable.wifi_guide_and_p3}),
            R.array.mac_android_join, R.string.mac_android_tip)});
      // Back on the guide page returns to the warning page.
      this.backCallback = new OnBackPressedCallback(false) {
         @Override
         public void handleOnBackPressed() {
            showGuide(false);
         }
      };
   }

   /**
    * Relies on the views assigned in onCreate, so it must not run before them; the warning and
    * guide pages are never visible together.
    */
   public final void showGuide(boolean guide) {
      this.warningView.setVisibility(!guide ? View.VISIBLE : View.GONE);
      this.guideView.setVisibility(guide ? View.VISIBLE : View.GONE);
      // back handling is only active while the guide is shown
      this.backCallback.setEnabled(guide);

      this.titleView.setText(guide ? R.string.mac_guide_title : R.string.mac_warning_title);
      ((NestedScrollView)this.findViewById(R.id.macScroll)).scrollTo(0, 0);
   }

   public final TextView createTextView(int padding, CharSequence text) {
      TextView view = new TextView(this);
      view.setTextAppearance(R.style.Text_Body);
      view.setText(text);
      view.setPadding(padding, padding, padding, padding);
      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_private_mac);
      View root = this.findViewById(R.id.macRoot);
      BaseTabActivity.styleSystemBars(this, root, 0, null, 6);
      View bar = this.findViewById(R.id.macBar);
      this.titleView = bar.findViewById(R.id.topBarTitle);
      bar.findViewById(R.id.topBarBack).setOnClickListener(new PrivateMacClickListener(this, 0));
      this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);
      this.warningView = this.findViewById(R.id.macWarning);
      this.guideView = this.findViewById(R.id.macGuide);
      this.findViewById(R.id.macNext).setOnClickListener(new PrivateMacClickListener(this, 1));
      this.findViewById(R.id.macOpenSettings).setOnClickListener(new PrivateMacClickListener(this, 2));
      this.findViewById(R.id.macDone).setOnClickListener(new PrivateMacClickListener(this, 3));
      MaterialButtonToggleGroup group = this.findViewById(R.id.macPhone);
      // The listener is attached before the default button is checked, so it is already in place
      // for that first check.
      MacStepsListener listener = new MacStepsListener(this);
      group.addOnButtonCheckedListener(listener);
      // The Samsung button is checked when StringsKt.equals matches Build.MANUFACTURER against samsung; every
      // other maker gets the generic Android button.
      group.check(StringsKt.equals(Build.MANUFACTURER, "samsung", true) ? R.id.macSamsung : R.id.macAndroid);
      // A fresh start shows the warning page; after recreation, the saved guide flag restores
      // whichever page was visible.
      this.showGuide(savedInstanceState != null && savedInstanceState.getBoolean("guide"));
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Stores whether the guide page is visible, which onCreate reads back under the same key.
      outState.putBoolean("guide", this.guideView.getVisibility() == View.VISIBLE);
   }

   @Override
   public final Integer getInitialTab() {
      return this.defaultTabId;
   }
}
