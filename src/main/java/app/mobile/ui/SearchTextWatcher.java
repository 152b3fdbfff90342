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
        String text;
        if (editable != null) {
            text = editable.toString();
        } else {
            text = null;
        }
        // A null Editable becomes the empty string, so clearing the field still runs a search with
        // empty text.
        if (text == null) {
            text = "";
        }
        // SearchEditorActionListener passes 0 here instead, for the keyboard's search action.
        this.owner.runSearch(350L, text);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
