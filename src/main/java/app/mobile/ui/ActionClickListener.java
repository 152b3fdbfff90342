/*
 * Click listener that runs its stored Thunk on every click. All three kind branches invoke the
 * same callback, so kind makes no visible difference.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.SettingsActivity;

import functions.Thunk;

import runtime.Lambda;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Lambda callback;


    public ActionClickListener(Thunk thunk, int i) {
        this.kind = i;
        // The thunk is cast to Lambda here, so a Thunk that is not a Lambda fails with
        // ClassCastException when the listener is built.
        this.callback = (Lambda) thunk;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Lambda lambda = this.callback;
        switch (kind) {
            case 0:
                ((Thunk) lambda).invoke();
                return;
            case 1:
                ((Thunk) lambda).invoke();
                return;
            default:
                int index = SettingsActivity.INITIAL_INDEX;
                ((Thunk) lambda).invoke();
                return;
        }
    }
}
