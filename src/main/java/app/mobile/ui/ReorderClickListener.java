/*
 * Moves one entry of the reorder list and redraws it. A tap swaps the item at offset with the one
 * at position plus offset, then HomeFragment.populateReorderList rebuilds the container from the
 * changed list.
 */
package app.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ReorderClickListener implements View.OnClickListener {
    public final int offset;
    public final int position;
    public final ArrayList items;
    public final LinearLayout container;
    public final Context context;
    public final HomeFragment adapter;

    public ReorderClickListener(int offset, int position, ArrayList items, LinearLayout recyclerView,
              Context context, HomeFragment adapter) {
        this.offset = offset;
        this.position = position;
        this.items = items;
        this.container = recyclerView;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Example: offset 2 with position -1 swaps indices 2 and 1, moving the item up; position 1
        // swaps indices 2 and 3. Both indices must lie inside the list.
        int to = position + offset;
        ArrayList list = items;
        Object obj = list.get(to);
        Object w = list.get(offset);
        list.set(to, w); list.set(offset, obj);
        HomeFragment.populateReorderList(container, context, list, adapter);
    }
}
