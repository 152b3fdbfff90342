/*
 * Moves one entry of the reorder list and redraws it. A tap swaps the item at index with the one
 * at direction plus index, then HomeFragment.populateReorderList rebuilds the container from the
 * changed list.
 */
package app.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ReorderClickListener implements View.OnClickListener {
    public final int index;
    public final int direction;
    public final ArrayList items;
    public final LinearLayout container;
    public final Context context;
    public final HomeFragment fragment;

    public ReorderClickListener(int index, int direction, ArrayList items, LinearLayout container,
              Context context, HomeFragment fragment) {
        this.index = index;
        this.direction = direction;
        this.items = items;
        this.container = container;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Example: index 2 with direction -1 swaps indices 2 and 1, moving the item up; direction 1
        // swaps indices 2 and 3. Both indices must lie inside the list.
        int to = direction + index;
        Object other = items.get(to);
        Object moved = items.get(index);
        items.set(to, moved); items.set(index, other);
        HomeFragment.populateReorderList(container, context, items, fragment);
    }
}
