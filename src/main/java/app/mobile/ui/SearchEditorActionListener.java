/*
 * Runs a directory search when the keyboard's search action fires.
 */
package app.mobile.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final DirectoryFragment searchOwner;

    public SearchEditorActionListener(DirectoryFragment directoryFragment) {
        this.searchOwner = directoryFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        DirectoryFragment directoryFragment = this.searchOwner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(directoryFragment, "this$0");
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Non-search actions return false so the platform still handles them.
            return false;
        }
        CharSequence text = textView.getText();
        String query = text != null ? text.toString() : null;
        // Null text becomes empty, and 0 is passed here where SearchTextWatcher passes 350 on
        // every edit.
        directoryFragment.runSearch(0L, query != null ? query : "");
        return true;
    }
}
