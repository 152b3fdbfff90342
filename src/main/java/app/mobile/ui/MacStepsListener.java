/*
 * Rebuilds the macSteps container of PrivateMacActivity whenever a choice becomes checked. It
 * shows the Samsung step list for the macSamsung id and the Android list for any other id. Each
 * step becomes a numbered heading followed by its images, its numbered text lines and an optional
 * muted note. A final login part adds only a heading and a body text. Unchecking does nothing, so
 * the previous content stays until another choice is checked.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.PrivateMacActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class MacStepsListener implements com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final PrivateMacActivity activity;

    public MacStepsListener(PrivateMacActivity privateMacActivity) {
        this.activity = privateMacActivity;
    }

    @Override
    public final void onButtonChecked(com.google.android.material.button.MaterialButtonToggleGroup group, int checkedId, boolean checked) {
        if (checked) {
            PrivateMacActivity privateMacActivity = this.activity;
            // Any checked id other than macSamsung, including an unknown one, falls back to the
            // Android steps.
            Iterable steps = checkedId == R.id.macSamsung ? privateMacActivity.samsungSteps : privateMacActivity.androidSteps;
            LinearLayout linearLayout = (LinearLayout) privateMacActivity.findViewById(R.id.macSteps);
            // The container is cleared first, so switching choices replaces the old steps instead
            // of appending to them.
            linearLayout.removeAllViews();
            float density = privateMacActivity.getResources().getDisplayMetrics().density;
            ArrayList stepParts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(steps, 10));
            // Each entry pairs the step's title string resource with the step itself; the step
            // half is what later tells step parts apart from the login part.
            for (MacStep step : (Iterable<MacStep>) steps) {
                stepParts.add(new kotlin.Pair(step.title, step));
            }
            // The login part always comes last and has no step data.
            java.util.List parts = kotlin.collections.CollectionsKt.plus((java.util.Collection) stepParts, (Iterable) kotlin.collections.CollectionsKt.listOf(new kotlin.Pair(Integer.valueOf(R.string.mac_part_login), null)));
            int index = 0;
            for (Object obj : parts) {
                // Part numbers are 1-based: the first part reads as number 1 in the
                // mac_part_number heading, and the login part comes out as the step count plus
                // one.
                int number = index + 1;
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                kotlin.Pair part = (kotlin.Pair) obj;
                int titleRes = ((Number) part.getFirst()).intValue();
                MacStep partStep = (MacStep) part.getSecond();
                TextView textView = new TextView(privateMacActivity);
                textView.setTextAppearance(R.style.Text_Section);
                textView.setText(privateMacActivity.getString(R.string.mac_part_number, Integer.valueOf(number), privateMacActivity.getString(titleRes)));
                // Sizes are dp values scaled by density and truncated to whole pixels. At density
                // 2.75, padding is 11, gap is 27 (from 27.5) and the heading's top padding is 66.
                int padding = (int) (4 * density);
                int gap = (int) (10 * density);
                textView.setPadding(padding, (int) (24 * density), padding, gap);
                linearLayout.addView(textView);
                // A null step marks the login part, which has no images or lines, only the
                // mac_part_login_body text.
                if (partStep == null) {
                    CharSequence text = privateMacActivity.getText(R.string.mac_part_login_body);
                    Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                    linearLayout.addView(privateMacActivity.createTextView(padding, text));
                } else {
                    Iterator it = partStep.images.iterator();
                    while (it.hasNext()) {
                        int image = ((Number) it.next()).intValue();
                        ImageView imageView = new ImageView(privateMacActivity);
                        imageView.setImageResource(image);
                        imageView.setAdjustViewBounds(true);
                        // Images keep their aspect ratio but stay at most 440 dp tall. They are
                        // clipped to the rounded background and centred by CENTER_HORIZONTAL gravity in
                        // wrap-content params, with the gap below each one.
                        imageView.setMaxHeight((int) (440 * density));
                        imageView.setBackgroundResource(R.drawable.shape_round14);
                        imageView.setClipToOutline(true);
                        imageView.setContentDescription(privateMacActivity.getString(R.string.mac_picture));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        layoutParams.bottomMargin = gap;
                        imageView.setLayoutParams(layoutParams);
                        linearLayout.addView(imageView);
                    }
                    CharSequence[] textArray = privateMacActivity.getResources().getTextArray(partStep.lines);
                    Intrinsics.checkNotNullExpressionValue(textArray, "getTextArray(...)");
                    int lineNumber = 0;
                    // Lines are numbered from 1 within each step, so a three-entry array shows as
                    // 1., 2. and 3. A SpannableStringBuilder is used so any styling in the
                    // resource text is kept.
                    for (CharSequence charSequence : textArray) {
                        lineNumber++;
                        SpannableStringBuilder line = new SpannableStringBuilder().append(lineNumber + ". ").append(charSequence);
                        Intrinsics.checkNotNullExpressionValue(line, "append(...)");
                        linearLayout.addView(privateMacActivity.createTextView(padding, line));
                    }
                    // A note id of 0 means the step has no note.
                    if (partStep.note != 0) {
                        CharSequence note = privateMacActivity.getText(partStep.note);
                        Intrinsics.checkNotNullExpressionValue(note, "getText(...)");
                        TextView noteView = privateMacActivity.createTextView(padding, note);
                        noteView.setTextColor(privateMacActivity.getColor(R.color.muted));
                        linearLayout.addView(noteView);
                    }
                }
                index = number;
            }
        }
    }
}
