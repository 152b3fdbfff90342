/*
 * Builds the account screen from its layout. The view callback wires the logout button, fades in
 * the profile, the two groups and logout in that order, and starts an AccountRedrawTask for the
 * view. Rows are added to a section by addRow, which puts a one-pixel divider before every row
 * except the first; addRowDefault forwards to it with no subtitle.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lannoren.mobile.R;

import java.util.ArrayList;

/**
 * "Account" screen.
 */
public final class AccountFragment extends androidx.fragment.app.Fragment {

    public AccountFragment() {
        super(R.layout.fragment_account);
    }

    //Default-argument bridge: bit 16 of the mask leaves the icon tint unset.
    public static void addRowDefault(AccountFragment fragment, LinearLayout section, int icon, int label,
                                     Integer iconBg, kotlin.jvm.functions.Function0 onTap, int mask) {
        // Example: mask 16 drops iconBg, so the inflated tint stays; mask 0 passes iconBg through.
        // The subtitle is always null here.
        fragment.addRow(section, icon, label, null, (mask & 16) != 0 ? null : iconBg, onTap);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        Intrinsics.checkNotNullParameter(view, "view");

        view.findViewById(R.id.accountLogout)
                .setOnClickListener(new ScreenClickListener(2, this));

        //Staggered fade-in once laid out; otherwise wait for the next layout pass.
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            // The order of these ids is the order of the fade-in, with the profile first and
            // logout last.
            Iterable ids = kotlin.collections.CollectionsKt.listOf(new Integer[]{
                    R.id.accountProfile, R.id.accountGroup1,
                    R.id.accountGroup2, R.id.accountLogout
            });
            ArrayList views = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ids, 10));
            for (Number id : (Iterable<Number>) ids) {
                views.add(view.findViewById(id.intValue()));
            }
            MotionUtils.staggerFadeIn(0, views);
        } else {
            // While layout is still pending, the fade-in is deferred to a layout listener instead
            // of running now.
            view.addOnLayoutChangeListener(new OneShotLayoutListener(view, 0));
        }

        //Runs in the view lifecycle's scope.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AccountRedrawTask(this, view, null, 1));
    }

    public final void addRow(LinearLayout section, int icon, int label,
                       Integer subtitle, Integer iconBg, kotlin.jvm.functions.Function0 onTap) {
        // A divider goes in only when the section already has children, so the first row has none
        // above it and every later row is separated from the one before.
        if (section.getChildCount() > 0) {
            View divider = new View(requireContext());
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(divider.getContext().getColor(R.color.divider));
            section.addView(divider);
        }
        // Inflated with attachToRoot false, so the section's layout params apply but the row is
        // added only after it is filled in and given its click listener.
        View row = getLayoutInflater().inflate(R.layout.item_row, section, false);
        ImageView iconView = row.findViewById(R.id.rowIcon);
        iconView.setImageResource(icon);
        if (iconBg != null) {
            iconView.setBackgroundTintList(ColorStateList.valueOf(iconView.getContext().getColor(iconBg.intValue())));
        }
        ((TextView) row.findViewById(R.id.rowLabel)).setText(label);
        if (subtitle != null) {
            TextView hintView = row.findViewById(R.id.rowHint);
            hintView.setText(subtitle.intValue());
            hintView.setVisibility(View.VISIBLE);
        }
        row.setOnClickListener(new ActionClickListener(onTap, 0));
        section.addView(row);
    }
}
