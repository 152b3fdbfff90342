/*
 * Holds an activity, a dialog target and a title and message. On a result it builds dialog content
 * with ContextFactory.create from the activity and the two strings, then passes that content to
 * dialogs.i. It does this only while the activity is neither finishing nor destroyed.
 */
package app.mobile.ui;

import app.geometry.ContextFactory;

// On a result, shows a dialog built from the stored title and message unless
// the activity is finishing or destroyed.
public final class DialogResultHandler extends a.a_2 {
    public final h.h_2 activity;
    public final c2.n_2 dialogs;
    public final String title;
    public final String message;

    public DialogResultHandler(h.h_2 activity, c2.n_2 dialogs, String title, String message) {
        this.activity = activity;
        this.dialogs = dialogs;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void t(r.q_2 result) {
        c9.h_2.e(result, "result");
        h.h_2 context = this.activity;
        // Finishing and destroyed are checked separately, and either one drops the result without
        // building or showing anything.
        if (context.isFinishing()) {
            return;
        }
        if (context.isDestroyed()) {
            return;
        }
        this.dialogs.i(ContextFactory.create(context, this.title, this.message));
    }
}
