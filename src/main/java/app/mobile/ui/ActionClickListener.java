/*
 * Click listener that runs its stored Thunk on every click. All three kind branches invoke the
 * same callback, so kind makes no visible difference.
 */
package app.mobile.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 callback;


    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.callback = action;
    }

    @Override
    public final void onClick(View view) {
        Function0 lambda = this.callback;
        switch (kind) {
            case 0:
                lambda.invoke();
                return;
            case 1:
                lambda.invoke();
                return;
            default:
                lambda.invoke();
                return;
        }
    }
}
