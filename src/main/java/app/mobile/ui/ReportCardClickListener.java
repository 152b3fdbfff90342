/*
 * Selects one of the two kind cards on the report screen: the tapped card is checked, its partner
 * is unchecked, and ReportActivity.updateKindSelection is told about both.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.ReportActivity;

/**
 * Click listener for ReportActivity kind-selector cards.
 */
public final class ReportCardClickListener implements View.OnClickListener {
    public final int mode;
    public final com.google.android.material.card.MaterialCardView card;
    public final com.google.android.material.card.MaterialCardView otherCard;
    public final ReportActivity activity;

    public ReportCardClickListener(com.google.android.material.card.MaterialCardView card,
            com.google.android.material.card.MaterialCardView otherCard, ReportActivity activity, int mode) {
        this.card = card;
        this.otherCard = otherCard;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        com.google.android.material.card.MaterialCardView selected = card;
        com.google.android.material.card.MaterialCardView other = otherCard;
        // The check state is the same in both branches; only the argument order differs. Mode 0
        // passes (card, otherCard) and any other mode passes (otherCard, card), so which card
        // counts as first depends on the mode the listener was built with.
        if (mode != 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            selected.setChecked(true);
            other.setChecked(false);
            activity.updateKindSelection(other, selected);
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            selected.setChecked(true);
            other.setChecked(false);
            activity.updateKindSelection(selected, other);
        }
    }
}
