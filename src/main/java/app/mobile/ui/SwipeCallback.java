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
     * This one Paint is recoloured and reused on every draw.
     */
    public final Paint swipePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeCallback(NotificationsFragment fragment) {
        this.owner = fragment;
    }

    //Only unread notifications can be swiped, in both directions.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "rv");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        AppNotification notification = notificationAt(holder.getBindingAdapterPosition());
        int swipeFlags = (notification != null && notification.isUnread()) ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        // Example: an unread row gives 12 | 12<<8 = 12 | 3072 = 3084; a read or missing row gives
        // 0.
        return swipeFlags | (swipeFlags << 8);
    }

    private AppNotification notificationAt(int position) {
        AppNotification notification;
        FeedAdapter feedAdapter = this.owner.adapter;
        if (feedAdapter == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
        Object item = feedAdapter.items;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "<this>");
        // Positions outside the list's range, and items that are not ListItem, give a null
        // notification and so no movement.
        item = (position >= 0 && position <= kotlin.collections.CollectionsKt.getLastIndex((List) item)) ? ((List) item).get(position) : null;
        if ((item instanceof ListItem)) {
            notification = ((ListItem) item).value;
        } else {
            notification = null;
        }
        return notification;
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
                    (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, continuation) -> NotificationsCoroutineKt.markNotificationRead(this.owner, notification, true, continuation));
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "c");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        View view = holder.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
        if (dX != 0.0f) {
            int color = androidx.core.content.ContextCompat.getColor(recyclerView.getContext(), R.color.success);
            Paint paint = this.swipePaint;
            paint.setColor(color);
            // A positive dX paints rightwards from the left edge by dX, and a negative dX paints
            // leftwards from the right edge; the bottom is raised by 8dp. At density 2 that is
            // 16px, with a 32px corner radius.
            RectF background = dX > 0.0f ? new RectF(view.getLeft(), view.getTop(), view.getLeft() + dX, view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density) : new RectF(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom() - 8.0f * recyclerView.getResources().getDisplayMetrics().density);
            float radius = 16.0f * recyclerView.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(background, radius, radius, paint);
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_check_all);
            if (drawable != null) {
                drawable.setTint(androidx.core.content.ContextCompat.getColor(recyclerView.getContext(), R.color.onPrimary));
                int size = (int) (24.0f * recyclerView.getResources().getDisplayMetrics().density);
                // The 24dp icon sits 28dp inside the uncovered edge and is centred on the strip's
                // vertical middle. At density 2 it is 48px square, placed 56px in.
                int left = dX > 0.0f ? (int) (view.getLeft() + 28.0f * recyclerView.getResources().getDisplayMetrics().density) : (int) (view.getRight() - 28.0f * recyclerView.getResources().getDisplayMetrics().density - size);
                float centerY = background.centerY();
                int top = (int) (centerY - size / 2);
                drawable.setBounds(left, top, left + size, top + size);
                drawable.draw(canvas);
            }
        }
        // The previous-elevation tag marks a row that is already raised, so later frames skip the
        // lift while the tag is set; the tag also keeps the old elevation.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            float elevation = androidx.core.view.ViewCompat.getElevation(view);
            float maxElevation = 0.0f;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child == view) continue;
                float childElevation = androidx.core.view.ViewCompat.getElevation(child);
                if (childElevation > maxElevation)
                    maxElevation = childElevation;
            }
            // Example: siblings at elevations 2 and 4 lift the row to 5.
            androidx.core.view.ViewCompat.setElevation(view, (maxElevation + 1.0f));
            view.setTag(R.id.item_touch_helper_previous_elevation, elevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }
}
