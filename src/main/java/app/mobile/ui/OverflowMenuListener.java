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
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(homeFragment.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeRefreshTask(homeFragment, null, 0));
                return true;
            case 3:
                // Reports start with the page transition from the host activity, whereas the QR
                // scanner below starts through the fragment's own startActivity.
                ((BaseTabActivity) this.fragment.requireActivity()).startActivityWithTransition(new Intent(this.fragment.requireContext(), ReportActivity.class));
                return true;
            case 4:
                HomeFragment homeFragment2 = this.fragment;
                androidx.appcompat.app.AppCompatActivity hostActivity = (androidx.appcompat.app.AppCompatActivity) homeFragment2.requireActivity();
                com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(hostActivity);
                // The sheet layout is inflated with no parent and then becomes the sheet's
                // content.
                View sheetView = hostActivity.getLayoutInflater().inflate(R.layout.sheet_logout, null);
                sheet.setContentView(sheetView);
                // Cancel goes to SheetDismissListener kind 0 with the sheet; confirm gives the
                // activity, kind 10 and the same sheet to ActionClickListener3.
                sheetView.findViewById(R.id.sheetLogoutCancel).setOnClickListener(new SheetDismissListener(sheet, 0));
                sheetView.findViewById(R.id.sheetLogoutConfirm).setOnClickListener(new ActionClickListener3(hostActivity, 10, sheet));
                sheet.show();
                return true;
            case 5:
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), QrScanActivity.class));
                return true;
            default:
                return true;
        }
    }
}
