/*
 * Starts a directory search after every edit of the search field, passing 350 and the current text
 * to runSearch.
 */
package app.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final DirectoryFragment owner;

    public SearchTextWatcher(DirectoryFragment directoryFragment) {
        this.owner = directoryFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String str;
        if (editable != null) {
            str = editable.toString();
        } else {
            str = null;
        }
        String str2 = str;
        // A null Editable becomes the empty string, so clearing the field still runs a search with
        // empty text.
        if (str2 == null) {
            str2 = "";
        }
        // SearchEditorActionListener passes 0 here instead, for the keyboard's search action.
        this.owner.runSearch(350L, str2);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
