/*
 * Applies the app's page-push animations to a BaseTabActivity, one pair for opening a page and one
 * for returning from it.
 */
package app.mobile.ui;

import app.lannoren.mobile.R;

//Shared page-push animations.
public abstract class PageTransitions {
    public static void applyPageEnter(BaseTabActivity activity) {
        activity.overrideActivityTransition(0, R.anim.page_enter, R.anim.page_exit);
    }

    public static void applyPageReturn(BaseTabActivity activity) {
        activity.overrideActivityTransition(1, R.anim.page_return_enter, R.anim.page_return_exit);
    }
}
