/*
 * Handles swipes on the notification list. getMovementFlags decides which rows may move by looking
 * up each row's item in the FeedAdapter of the NotificationsFragment, and a completed swipe marks
 * that notification read. onChildDraw paints a rounded coloured strip
 * with a check icon behind a row as it is dragged, lifts the row above its siblings while the drag
 * is active, and moves it by the drag offsets.
 */
package app.mobile.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppNotification;
import app.lannoren.mobile.R;

import java.util.List;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    public final NotificationsFragment owner;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this one Paint is recoloured and reused on every draw.
     */
    public final Paint swipePaint = new Paint(1);

    public SwipeCallback(NotificationsFragment bel) {
        this.owner = bel;
    }

    //Only unread notifications can be swiped, in both directions.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "rv");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        AppNotification j = notificationAt(holder.getBindingAdapterPosition());
        int i2 = (j != null && j.isUnread()) ? 12 : 0;
        // Example: an unread row gives 12 | 12<<8 = 12 | 3072 = 3084; a read or missing row gives
        // 0.
        return i2 | (i2 << 8);
    }

    private AppNotification notificationAt(int position) {
        AppNotification j;
        FeedAdapter feedAdapter = this.owner.adapter;
        if (feedAdapter == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
        Object obj = (List) feedAdapter.items;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "<this>");
        // Positions outside the list's range, and items that are not ListItem, give a null
        // notification and so no movement.
        obj = (position >= 0 && position <= kotlin.collections.CollectionsKt.getLastIndex((List) obj)) ? ((List) obj).get(position) : null;
        if ((obj instanceof ListItem)) {
            j = ((ListItem) obj).value;
        } else {
            j = null;
        }
        return j;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    // A completed swipe puts the row back in place and marks its notification read.
    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        int position = holder.getBindingAdapterPosition();
        AppNotification notification = notificationAt(position);
        if (notification != null) {
            this.owner.adapter.notifyItemChanged(position);
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.owner.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, continuation) -> NotificationsRequestJobKt.markNotificationRead(this.owner, notification, true, continuation));
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, float f, float f2, int actionState, boolean bl) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "c");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        View view = holder.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
        if (f != 0.0f) {
            int clr = androidx.core.content.ContextCompat.getColor(recyclerView.getContext(), R.color.success);
            Paint paint = this.swipePaint;
            paint.setColor(clr);
            // A positive f paints rightwards from the left edge by f, and a negative f paints
            // leftwards from the right edge; the bottom is raised by 8dp. At density 2 that is
            // 16px, with a 32px corner radius.
            RectF background = f > 0.0f ? new RectF(view.getLeft(), view.getTop(), view.getLeft() + f, view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density) : new RectF(view.getRight() + f, view.getTop(), view.getRight(), view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density);
            float radius = 16.0f * recyclerView.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(background, radius, radius, paint);
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_check_all);
            if (drawable != null) {
                drawable.setTint(androidx.core.content.ContextCompat.getColor(recyclerView.getContext(), R.color.onPrimary));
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
            float elevation = androidx.core.view.ViewCompat.getElevation(view);
            float sic = 0.0f;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child == view) continue;
                float first = androidx.core.view.ViewCompat.getElevation(child);
                if (first > sic)
                    sic = first;
            }
            // Example: siblings at elevations 2 and 4 lift the row to 5.
            androidx.core.view.ViewCompat.setElevation(view, (sic + 1.0f));
            view.setTag(R.id.item_touch_helper_previous_elevation, elevation);
        }
        view.setTranslationX(f);
        view.setTranslationY(f2);
    }
}
