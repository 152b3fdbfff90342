/*
 * Displays a notification feed with pull-to-refresh, filter chips, swipe handling, a mark-all-read
 * button and an offline retry button. When the view is created, any cached page is shown first and
 * a fresh load starts right after. loadNotifications starts background pages and uses isLoading to
 * block overlapping requests. applyFilter is the single place that rebuilds the adapter rows from
 * the shared notifications list and the current filter. It also toggles the empty-state, show-all
 * and mark-all-read views.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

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
import app.util.FeedItems;
import tasks.SuspendTaskRunner;

/**
 * notifications always holds the full unfiltered feed. The filter is applied only when building
 * adapter rows, so switching filters never drops items.
 */
public final class NotificationsFragment extends androidx.fragment.app.Fragment implements TabReselectListener {
    public RecyclerView list;
    public SwipeRefreshLayout refreshLayout;
    public FeedAdapter adapter;
    public final ArrayList<AppNotification> notifications = new ArrayList<>();
    public FilterMode filter = FilterMode.ALL;
    public Long nextCursor;
    public boolean isLoading;
    public boolean hasMore;
    public boolean hasLoaded;
    public boolean firstPageLoaded;
    public boolean scrollListenerAdded;

    public NotificationsFragment() {
        super(R.layout.fragment_notifications);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && firstPageLoaded) {
            loadNotifications(true);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseBundle args = getArguments();
        // The title is hidden only when the args bundle exists and carries in_page set to true. A
        // missing bundle keeps the title visible.
        view.findViewById(R.id.notifTitle).setVisibility(args != null && args.getBoolean("in_page") ? View.GONE : View.VISIBLE);

        list = view.findViewById(R.id.notifList);
        refreshLayout = view.findViewById(R.id.notifRefresh);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new ChipFilterListener(this));

        adapter = new FeedAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        list.addOnScrollListener(new NextPageScrollListener(0, this));

        // Attach swipe handling to the list
        new androidx.recyclerview.widget.ItemTouchHelper(new SwipeCallback(this)).attachToRecyclerView(list);

        ((ChipGroup) view.findViewById(R.id.filters)).setOnCheckedStateChangeListener(new ChipFilterListener(this));
        ((MaterialButton) view.findViewById(R.id.markAllRead)).setOnClickListener(new NotificationsButtonListener(this, 0));

        view.findViewById(R.id.notifShowAll).setOnClickListener(new ScreenClickListener(8, view));

        view.findViewById(R.id.notifOffline).findViewById(R.id.offlineRetry).setOnClickListener(new NotificationsButtonListener(this, 1));

        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(this, view, null, 15));

        // Cached JSON fills the list before the network answers, so the screen is not blank. A
        // parse failure just leaves the list empty, and the load below still runs.
        String cached = OfflineCache.readCache(requireContext(), "notifications");
        if (cached != null) {
            try {
                NotificationPage page = FeedItems.parseNotificationPage(new JSONObject(cached));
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
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NotificationsRequestJob(cursor, this, reset, null));
    }

    /**
     * Read notifications are ignored. Only unread ones launch the coroutine, which receives the
     * notification and the announce flag.
     */
    public final void markRead(AppNotification notification, boolean announce) {
        if (!notification.isUnread()) {
            return;
        }
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NotificationsRequestJob(this, notification, announce, null));
    }

    public final void applyFilter() {
        View screen = getView();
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
            default -> throw new kotlin.NoWhenBranchMatchedException();
        };

        // Insert a date header whenever the group changes
        ArrayList rows = new ArrayList<>();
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
                    default -> throw new kotlin.NoWhenBranchMatchedException();
                };
                rows.add(new HeaderItem(getString(titleRes)));
                currentGroup = group;
            }
            rows.add(new ListItem(notification));
        }
        // The rows are replaced wholesale and the adapter is notified once, so no per-item diffing
        // happens.
        adapter.items = rows;
        adapter.notifyDataSetChanged();

        // The layout-change listener is attached only once, the first time a non-empty list is
        // rendered.
        if (!scrollListenerAdded && !filtered.isEmpty()) {
            scrollListenerAdded = true;
            list.addOnLayoutChangeListener(new LayoutChangeHandler(0, this));
        }

        boolean empty = filtered.isEmpty() && firstPageLoaded;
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
        View screen = getView();
        if (screen == null) {
            return;
        }
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(screen, screen.getResources().getText(messageRes), com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
        Activity activity = getActivity();
        snackbar.setAnchorView(activity != null ? activity.findViewById(R.id.bottomNav) : null);
        snackbar.show();
    }

    /**
     * Reselecting the tab smooth-scrolls the list back to position 0. Without a layout manager it
     * only logs an error.
     */
    @Override
    public final void onTabReselected() {
        RecyclerView view = list;
        if (!view.isLayoutSuppressed()) {
            RecyclerView.LayoutManager layout = view.getLayoutManager();
            if (layout == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            } else {
                layout.smoothScrollToPosition(view, null, 0);
            }
        }
    }
}
