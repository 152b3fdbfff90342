/*
 * Handles HomeFragment's popup menu by item id: 1 opens the quick reorder dialog, 2 starts a
 * refresh, 3 opens ReportActivity, 4 asks for logout confirmation in a sheet and 5 opens QR
 * scanning. Every click returns true, unknown ids included, so none is passed on to other
 * handlers.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.nav.ActivityLauncher;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.QrScanActivity;
import app.lannoren.mobile.ui.ReportActivity;

// PopupMenu listener for HomeFragment's menu items 1 to 5.
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final HomeFragment fragment;

    public OverflowMenuListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        switch (it.getItemId()) {
            case 1:
                this.fragment.showQuickReorderDialog();
                return true;
            case 2:
                HomeFragment homeFragment = this.fragment;
                // wasResumed acts as a guard here: once it is set, choosing refresh again returns
                // without starting anything.
                if (homeFragment.wasResumed) {
                    return true;
                }
                homeFragment.wasResumed = true;
                // The flag is set before HomeRefreshTask is handed off, and the task is tied to
                // the fragment's view lifecycle owner rather than the fragment itself.
                m9.y_2.o(androidx.lifecycle.z0_2.e(homeFragment.getViewLifecycleOwner()), null, new HomeRefreshTask(homeFragment, null, 0), 3);
                return true;
            case 3:
                int defaultTab = BaseActivity.DEFAULT_TAB;
                // Reports start through ActivityLauncher with the host activity, whereas the QR
                // scanner below starts through the fragment's own startActivity.
                ActivityLauncher.start(this.fragment.getHostActivity(), new Intent(this.fragment.getHostContext(), (Class<?>) ReportActivity.class));
                return true;
            case 4:
                HomeFragment homeFragment2 = this.fragment;
                h.h_2 hostActivity = homeFragment2.getHostActivity();
                p5.e_2 sheet = new p5.e_2(hostActivity);
                // The sheet layout is inflated with no parent and then becomes the sheet's
                // content.
                View viewInflate = hostActivity.getLayoutInflater().inflate(R.layout.sheet_logout, null);
                sheet.setContentView(viewInflate);
                // Cancel goes to SheetDismissListener kind 0 with the sheet; confirm gives the
                // activity, kind 10 and the same sheet to ActionClickListener3.
                viewInflate.findViewById(R.id.sheetLogoutCancel).setOnClickListener(new SheetDismissListener(sheet, 0));
                viewInflate.findViewById(R.id.sheetLogoutConfirm).setOnClickListener(new ActionClickListener3(hostActivity, 10, sheet));
                sheet.show();
                return true;
            case 5:
                this.fragment.startActivity(new Intent(this.fragment.getHostContext(), (Class<?>) QrScanActivity.class));
                return true;
            default:
                return true;
        }
    }
}
