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
    public final p5.e_2 sheet;
    public final int mode;

    public SheetDismissListener(p5.e_2 sheet, int mode) {
        this.sheet = sheet;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {//mode 0
                h.b0_2 dialog = sheet;
                c9.h_2.e(dialog, "$sheet");
                dialog.dismiss();
            } break;

            // Any mode other than 0 lands here.
            default: {//mode 1
                h.b0_2 dialog3 = sheet;
                c9.h_2.e(dialog3, "$sheet");
                dialog3.dismiss();
            } break;
        }
    }
}
