/*
 * Receives values and shows or hides a home view for each one: mode 0 maps a Boolean onto the
 * update view, and any other mode maps a Profile onto the system filter.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.R;

import app.api.Profile;
import kotlinx.coroutines.flow.FlowCollector;

public final class VisibilityCollector implements FlowCollector {
    public final int mode;
    public final View view;

    public VisibilityCollector(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.mode) {
            case 0:
                boolean visible = ((Boolean) value).booleanValue();
                View updateView = this.view.findViewById(R.id.homeUpdate);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(updateView, "findViewById(...)");
                // GONE for false removes the view from the layout.
                updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
                return kotlin.Unit.INSTANCE;
            default:
                Profile profile = (Profile) value;
                View filterView = this.view.findViewById(R.id.filterSystem);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(filterView, "findViewById(...)");
                // A null profile or a non-admin profile hides the filter, so only admins see it.
                filterView.setVisibility((profile == null || !profile.isAdmin) ? View.GONE : View.VISIBLE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
