/*
 * Dismisses the bottom sheet it was built with; both mode branches do the same thing, so any mode
 * closes the sheet.
 */
package app.mobile.ui;

import android.view.View;

/**
 * Tiny click listener that dismisses a bottom sheet.
 */
public final class SheetDismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    public final int mode;

    public SheetDismissListener(com.google.android.material.bottomsheet.BottomSheetDialog sheet, int mode) {
        this.sheet = sheet;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {//mode 0
                androidx.appcompat.app.AppCompatDialog dialog = sheet;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$sheet");
                dialog.dismiss();
            } break;

            // Any mode other than 0 lands here.
            default: {//mode 1
                androidx.appcompat.app.AppCompatDialog dialog = sheet;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$sheet");
                dialog.dismiss();
            } break;
        }
    }
}
