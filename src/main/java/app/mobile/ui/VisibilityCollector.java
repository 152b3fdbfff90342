/*
 * Receives values and shows or hides a home view for each one: mode 0 maps a Boolean onto the
 * update view, and any other mode maps a Profile onto the system filter.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.R;

import app.api.Profile;
import p9.c_2;

public final class VisibilityCollector implements c_2 {
    public final int mode;
    public final View view;

    public VisibilityCollector(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final Object a(Object obj, u8.c_2 continuation) {
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                View findViewById = this.view.findViewById(R.id.homeUpdate);
                c9.h_2.d(findViewById, "findViewById(...)");
                // Visibility 0 is VISIBLE and 8 is GONE, so false removes the view from the
                // layout.
                findViewById.setVisibility(booleanValue ? 0 : 8);
                return o8.k_2.a;
            default:
                Profile profile = (Profile) obj;
                View findViewById2 = this.view.findViewById(R.id.filterSystem);
                c9.h_2.d(findViewById2, "findViewById(...)");
                // A null profile or a non-admin profile hides the filter, so only admins see it.
                findViewById2.setVisibility((profile == null || !profile.isAdmin) ? 8 : 0);
                return o8.k_2.a;
        }
    }
}
