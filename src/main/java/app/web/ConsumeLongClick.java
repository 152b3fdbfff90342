/*
 * Reports every long-click as handled, so default long-press handling never runs.
 */
package app.web;

import android.view.View;

/** Consumes every long-click. */
public final class ConsumeLongClick implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
