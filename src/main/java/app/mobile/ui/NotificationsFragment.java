/*
 * Displays a notification feed with pull-to-refresh, filter chips, swipe handling, a mark-all-read
 * button and an offline retry button. When the view is created, any cached page is shown first and
 * a fresh load starts right after. loadNotifications starts background pages and uses isLoading to
 * block overlapping requests. applyFilter is the single place that rebuilds the adapter rows from
 * the shared notifications list and the current filter. It also toggles the empty-state, show-all
 * and mark-all-read views.
 */
package app.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.api.AppNotification;
import app.api.DateGroup;
import app.api.NotificationPage;
import app.api.OfflineCache;
import app.lannoren.mobile.R;
import parsing.ViewExtensions;
import tasks.SuspendTaskRunner;

/**
 * notifications always holds the full unfiltered feed. The filter is applied only when building
 * adapter rows, so switching filters never drops items.
 */
public final class NotificationsFragment extends m2.u_2 implements NavTab {
    public RecyclerView list;
    public SwipeRefreshLayout refreshLayout;
    public FeedAdapter adapter;
    public final ArrayList<AppNotification> notifications = new ArrayList<>();
    public FilterMode filter = FilterMode.ALL;
    public Long nextCursor;
    public boolean isLoading;
    public boolean hasLoaded;
    public boolean isUserVisible;
    public boolean scrollListenerAdded;

    public NotificationsFragment() {
        super(R.layout.fragment_notifications);
    }

    @Override
    public final void F(boolean visible) {
        if (!visible && isUserVisible) {
            loadNotifications(true);
        }
    }

    @Override
    public final void L(View view, Bundle savedInstanceState) {
        BaseBundle args = K;
        // The title is hidden only when the args bundle exists and carries in_page set to true. A
        // missing bundle keeps the title visible.
        view.findViewById(R.id.notifTitle).setVisibility(args != null && args.getBoolean("in_page") ? View.GONE : View.VISIBLE);

        list = view.findViewById(R.id.notifList);
        refreshLayout = view.findViewById(R.id.notifRefresh);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new ChipFilterListener(this));

        adapter = new FeedAdapter(this);
        P();
        list.setLayoutManager(new LinearLayoutManager(1));
        list.setAdapter(adapter);
        list.j(new ListScrollListener(0, this));

        // Attach swipe handling to the list
        u2.t_2 itemTouch = new u2.t_2(new SwipeCallback(this));
        RecyclerView previous = itemTouch.r;
        // Rebinding to the same list is a no-op. This avoids registering the decoration and
        // listeners twice.
        if (previous != list) {
            u2.p_2 touchListener = itemTouch.z;
            // A helper already bound to another RecyclerView is first unhooked there: its
            // decoration, touch listener and child-attach listener are removed and its in-flight
            // state is dropped.
            if (previous != null) {
                previous.c0(itemTouch);
                RecyclerView attached = itemTouch.r;
                attached.V.remove(touchListener);
                if (attached.W == touchListener) {
                    attached.W = null;
                }
                ArrayList childListeners = itemTouch.r.k0;
                if (childListeners != null) {
                    childListeners.remove(itemTouch);
                }
                ArrayList recoverAnimations = itemTouch.p;
                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                    u2.q_2 animation = (u2.q_2) recoverAnimations.get(0);
                    animation.g.cancel();
                    u2.e1_2 holder = animation.e;
                    u2.r_2.a(holder);
                }
                // Pending recover animations are cleared after cancelling, so no stale view holder
                // is touched after the move.
                recoverAnimations.clear();
                itemTouch.w = null;
                // A recycled VelocityTracker goes back to the platform pool and must not be used
                // again, so the field is nulled straight after.
                VelocityTracker tracker = itemTouch.t;
                if (tracker != null) {
                    tracker.recycle();
                    itemTouch.t = null;
                }
                u2.s_2 gestureListener = itemTouch.y;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    itemTouch.y = null;
                }
                if (itemTouch.x != null) {
                    itemTouch.x = null;
                }
            }
            itemTouch.r = list;
            Resources resources = list.getResources();
            // getDimension returns pixels, so the swipe escape thresholds scale with screen
            // density. The touch slop is likewise taken from the device configuration.
            itemTouch.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            itemTouch.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            itemTouch.q = ViewConfiguration.get(itemTouch.r.getContext()).getScaledTouchSlop();
            itemTouch.r.i(itemTouch);
            itemTouch.r.V.add(touchListener);
            RecyclerView target = itemTouch.r;
            // The child-attach listener list on the RecyclerView is created lazily. It has to
            // exist before the helper can add itself.
            if (target.k0 == null) {
                target.k0 = new ArrayList<>();
            }
            target.k0.add(itemTouch);
            itemTouch.y = new u2.s_2(itemTouch);
            Context context = itemTouch.r.getContext();
            itemTouch.x = new r.a_2(context, itemTouch.y);
        }

        ((ChipGroup) view.findViewById(R.id.filters)).setOnCheckedStateChangeListener(new ChipFilterListener(this));
        ((MaterialButton) view.findViewById(R.id.markAllRead)).setOnClickListener(new TargetClickListener(this, 0));

        view.findViewById(R.id.notifShowAll).setOnClickListener(new com.google.android.material.datepicker.o_2(8, view));

        view.findViewById(R.id.notifOffline).findViewById(R.id.offlineRetry).setOnClickListener(new TargetClickListener(this, 1));

        m9.y_2.o(androidx.lifecycle.z0_2.e(r()), null, new SuspendTaskRunner(this, view, null, 15), 3);

        // Cached JSON fills the list before the network answers, so the screen is not blank. A
        // parse failure just leaves the list empty, and the load below still runs.
        String cached = OfflineCache.readCache(P(), "notifications");
        if (cached != null) {
            try {
                NotificationPage page = ViewExtensions.parseNotificationPage(new JSONObject(cached));
                // Clearing first makes the cached page replace the items rather than append to
                // them.
                notifications.clear();
                notifications.addAll(page.items);
                applyFilter();
            } catch (Exception e) {
                // Malformed cache
            }
        }

        // Always begins from the first page. Because a reset passes a null cursor, cached items
        // are superseded once the response arrives.
        loadNotifications(true);
    }

    /**
     * A reset passes a null cursor and shows the refresh spinner. Otherwise nextCursor continues
     * paging. This method only ever sets isLoading to true, and any call made while it is true
     * returns at once. So the coroutine must clear the flag, or no further load can start.
     */
    public final void loadNotifications(boolean reset) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Long cursor = reset ? null : nextCursor;
        if (reset) {
            refreshLayout.setRefreshing(true);
        }
        m9.y_2.o(androidx.lifecycle.z0_2.e(r()), null, new NotificationsCoroutine(cursor, this, reset, null), 3);
    }

    /**
     * Read notifications are ignored. Only unread ones launch the coroutine, which receives the
     * notification and the removeSelf flag.
     */
    public final void screenActionCoroutine(AppNotification notification, boolean removeSelf) {
        if (!notification.isUnread()) {
            return;
        }
        m9.y_2.o(androidx.lifecycle.z0_2.e(r()), null, new NotificationsCoroutine(this, notification, removeSelf, null), 3);
    }

    public final void applyFilter() {
        View screen = l0;
        // Without a view there is nothing to render. The data stays as it is and is shown on the
        // next call.
        if (screen == null) {
            return;
        }
        // Ordinal 0 shows everything. Ordinal 1 keeps only unread items. Ordinal 2 keeps only
        // items whose type is exactly "system"; a null type never matches. Any other ordinal
        // throws.
        List<AppNotification> filtered = switch (filter.ordinal()) {
            case 0 -> notifications;
            case 1 -> {
                ArrayList<AppNotification> unread = new ArrayList<>();
                for (AppNotification n : notifications) {
                    if (n.isUnread()) unread.add(n);
                }
                yield unread;
            }
            case 2 -> {
                ArrayList<AppNotification> system = new ArrayList<>();
                for (AppNotification n : notifications) {
                    if ("system".equals(n.type)) system.add(n);
                }
                yield system;
            }
            default -> throw new androidx.datastore.preferences.protobuf.d1_2(0);
        };

        // Insert a date header whenever the group changes
        ArrayList rows = new ArrayList<>();
        m2.u_2 owner = adapter.fragment;
        DateGroup currentGroup = null;
        for (AppNotification notification : filtered) {
            String createdAt = notification.createdAt;
            OffsetDateTime time;
            // A missing or unparseable createdAt leaves time null, which falls into the OLDER
            // group.
            if (createdAt != null) {
                try {
                    time = OffsetDateTime.parse(createdAt);
                } catch (Exception e) {
                    time = null;
                }
            } else {
                time = null;
            }
            DateGroup group = DateGroup.OLDER;
            if (time != null) {
                // The timestamp is moved to the device zone before taking its date, so the same
                // instant can land on today or yesterday depending on the zone.
                LocalDate date = time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
                LocalDate today = LocalDate.now();
                if (date.equals(today)) {
                    group = DateGroup.TODAY;
                } else if (date.equals(today.minusDays(1L))) {
                    group = DateGroup.YESTERDAY;
                }
            }
            // A header is added whenever the group differs from the previous item's group. For
            // items in the groups TODAY, TODAY, OLDER, the rows are header, entry, entry, header,
            // entry. If the items are not ordered by group, a group's header repeats.
            if (group != currentGroup) {
                int titleRes = switch (group.ordinal()) {
                    case 0 -> R.string.group_today;
                    case 1 -> R.string.group_yesterday;
                    case 2 -> R.string.group_older;
                    default -> throw new androidx.datastore.preferences.protobuf.d1_2(0);
                };
                rows.add(new FeedHeader(owner.p(titleRes)));
                currentGroup = group;
            }
            rows.add(new FeedEntry(notification));
        }
        // The rows are replaced wholesale and the adapter is notified once, so no per-item diffing
        // happens.
        adapter.items = rows;
        adapter.a.b();

        // The layout-change listener is attached only once, the first time a non-empty list is
        // rendered.
        if (!scrollListenerAdded && !filtered.isEmpty()) {
            scrollListenerAdded = true;
            list.addOnLayoutChangeListener(new LayoutChangeHandler(0, this));
        }

        boolean empty = filtered.isEmpty() && isUserVisible;
        screen.findViewById(R.id.notifEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
        // Show all appears only when the empty state is showing and a narrowing filter is active,
        // because under ALL there is nothing more to reveal.
        screen.findViewById(R.id.notifShowAll).setVisibility(empty && filter != FilterMode.ALL ? View.VISIBLE : View.GONE);
        boolean anyUnread = false;
        // Unread status is checked over the full list, not the filtered rows. The mark-all-read
        // button therefore stays visible even when the current filter hides every unread item.
        for (AppNotification n : notifications) {
            if (n.isUnread()) {
                anyUnread = true;
                break;
            }
        }
        screen.findViewById(R.id.markAllRead).setVisibility(anyUnread ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a view this does nothing. When an activity is present, the snackbar is anchored to
     * its bottomNav view.
     */
    public final void showSnackbar(int messageRes) {
        View screen = l0;
        if (screen == null) {
            return;
        }
        j6.l_2 snackbar = j6.l_2.h(screen, screen.getResources().getText(messageRes), -1);
        Activity activity = i();
        snackbar.e(activity != null ? activity.findViewById(R.id.bottomNav) : null);
        snackbar.i();
    }

    /**
     * Reselecting the tab smooth-scrolls the list back to position 0. Without a layout manager it
     * only logs an error.
     */
    @Override
    public final void onSelected() {
        RecyclerView view = list;
        if (!view.f0) {
            u2.n0_2 layout = view.S;
            if (layout == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            } else {
                layout.z0(view, 0);
            }
        }
    }
}
