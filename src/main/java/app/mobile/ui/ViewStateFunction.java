/*
 * Holds four shared single-argument view operations chosen by kind: 0 tests whether a view's
 * visibility is VISIBLE, 1 resets both scales to 1, 2 resets only the horizontal translation, and
 * any other kind tests whether the object is a MaterialCardView. Tests return Boolean and resets
 * return Unit.INSTANCE, so each can serve as a predicate or an action wherever a Transform is
 * taken.
 */
package app.mobile.ui;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewStateFunction extends Lambda implements Function1 {
    public static final ViewStateFunction VISIBLE = new ViewStateFunction(1, 0);
    public static final ViewStateFunction RESET_SCALE = new ViewStateFunction(1, 1);
    public static final ViewStateFunction RESET_TRANSLATION = new ViewStateFunction(1, 2);
    public static final ViewStateFunction CARD = new ViewStateFunction(1, 3);

    public final int kind;

    public ViewStateFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                View view = (View) obj;
                Intrinsics.checkNotNullParameter(view, "it");
                return Boolean.valueOf(view.getVisibility() == View.VISIBLE);
            case 1:
                View view2 = (View) obj;
                Intrinsics.checkNotNullParameter(view2, "it");
                view2.setScaleX(1.0f);
                view2.setScaleY(1.0f);
                return Unit.INSTANCE;
            case 2:
                View view3 = (View) obj;
                Intrinsics.checkNotNullParameter(view3, "it");
                view3.setTranslationX(0.0f);
                return Unit.INSTANCE;
            // This branch has no null check; null simply yields false.
            default:
                return Boolean.valueOf(obj instanceof MaterialCardView);
        }
    }
}
