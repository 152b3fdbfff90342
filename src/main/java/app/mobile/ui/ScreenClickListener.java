/*
 * Click listeners of the app's screens, picked by kind: 2 the account tab's logout (the same
 * confirmation sheet as the home menu), 3 a quick tile's action, 8 the notifications list's "show
 * all" (back to the All chip), 10 closes the screen.
 */
package app.mobile.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.material.chip.ChipGroup;

import app.lannoren.mobile.R;

public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ScreenClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
            {
                // The same confirmation sheet as the home menu's logout.
                androidx.fragment.app.FragmentActivity activity = ((AccountFragment) target).requireActivity();
                com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
                View content = activity.getLayoutInflater().inflate(R.layout.sheet_logout, null);
                sheet.setContentView(content);
                content.findViewById(R.id.sheetLogoutCancel).setOnClickListener(view -> sheet.dismiss());
                content.findViewById(R.id.sheetLogoutConfirm).setOnClickListener(new ItemClickListener(activity, 10, sheet));
                sheet.show();
                return;
            }
            case 3:
                ((KeyedAction) target).action.invoke();
                return;
            case 8:
                ((ChipGroup) ((View) target).findViewById(R.id.filters)).check(R.id.filterAll);
                return;
            default:
                ((Activity) target).finish();
        }
    }
}
