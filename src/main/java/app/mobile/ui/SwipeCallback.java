/*
 * Handles swipes on the notification list. Method e decides which rows may move by looking up each
 * row's item in the FeedAdapter of the NotificationHost. Method f paints a rounded coloured strip
 * with a check icon behind a row as it is dragged, lifts the row above its siblings while the drag
 * is active, and moves it by the drag offsets.
 */
package app.mobile.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.AppNotification;
import app.lannoren.mobile.R;

import java.util.List;
import java.util.WeakHashMap;

public final class SwipeCallback extends u2.r_2 {
    public final NotificationHost owner;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this one Paint is recoloured and reused on every draw.
     */
    public final Paint swipePaint = new Paint(1);

    public SwipeCallback(NotificationHost bel) {
        this.owner = bel;
        this.a = -1;
    }

    //Only unread notifications can be swiped, in both directions.
    public final int e(RecyclerView recyclerView, u2.e1_2 holder) {
        c9.h_2.e(recyclerView, "rv");
        c9.h_2.e(holder, "holder");
        AppNotification j;
        FeedAdapter feedAdapter = this.owner.adapter;
        if (feedAdapter == null) c9.h_2.i("adapter");
        int position = holder.b();
        Object obj = (List) feedAdapter.items;
        c9.h_2.e(obj, "<this>");
        // Positions outside the list's range, and items that are not ListItem, give a null
        // notification and so no movement.
        obj = (position >= 0 && position <= p8.i.F((List) obj)) ? ((List) obj).get(position) : null;
        if ((obj instanceof ListItem)) {
            j = ((ListItem) obj).value;
        } else {
            j = null;
        }
        int i2 = (j != null && j.isUnread()) ? 12 : 0;
        // Example: an unread row gives 12 | 12<<8 = 12 | 3072 = 3084; a read or missing row gives
        // 0.
        return i2 | (i2 << 8);
    }

    public final void f(Canvas canvas, RecyclerView recyclerView, u2.e1_2 holder, float f, float f2, boolean bl) {
        c9.h_2.e(canvas, "c");
        c9.h_2.e(holder, "holder");
        View view = holder.a;
        c9.h_2.d(view, "itemView");
        if (f != 0.0f) {
            int clr = g1.b_2.a(recyclerView.getContext(), R.color.success);
            Paint paint = this.swipePaint;
            paint.setColor(clr);
            // A positive f paints rightwards from the left edge by f, and a negative f paints
            // leftwards from the right edge; the bottom is raised by 8dp. At density 2 that is
            // 16px, with a 32px corner radius.
            RectF background = f > 0.0f ? new RectF(view.getLeft(), view.getTop(), view.getLeft() + f, view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density) : new RectF(view.getRight() + f, view.getTop(), view.getRight(), view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density);
            float radius = 16.0f * recyclerView.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(background, radius, radius, paint);
            Drawable drawable = g1.a_2.b(recyclerView.getContext(), R.drawable.ic_check_all);
            if (drawable != null) {
                drawable.setTint(g1.b_2.a(recyclerView.getContext(), R.color.onPrimary));
                Drawable drawable2 = drawable;
                int size = (int) (24.0f * recyclerView.getResources().getDisplayMetrics().density);
                // The 24dp icon sits 28dp inside the uncovered edge and is centred on the strip's
                // vertical middle. At density 2 it is 48px square, placed 56px in.
                int left = f > 0.0f ? (int) (view.getLeft() + 28.0f * recyclerView.getResources().getDisplayMetrics().density) : (int) (view.getRight() - 28.0f * recyclerView.getResources().getDisplayMetrics().density - size);
                float f4 = background.centerY();
                int v = (int) (f4 - size / 2);
                drawable2.setBounds(left, v, left + size, v + size);
                Drawable drawable3 = drawable2;
                drawable3.draw(canvas);
            }
        }
        // The previous-elevation tag marks a row that is already raised, so later frames skip the
        // lift while the tag is set; the tag also keeps the old elevation.
        if (bl && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            WeakHashMap hashMap = s1.m0_2.a;
            float elevation = s1.b0_2.i(view);
            float sic = 0.0f;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child == view) continue;
                float first = s1.b0_2.i(child);
                if (first > sic)
                    sic = first;
            }
            // Example: siblings at elevations 2 and 4 lift the row to 5.
            s1.b0_2.s(view, (sic + 1.0f));
            view.setTag(R.id.item_touch_helper_previous_elevation, elevation);
        }
        view.setTranslationX(f);
        view.setTranslationY(f2);
    }
}
