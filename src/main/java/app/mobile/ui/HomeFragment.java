/*
 * Builds and drives the home screen: it wires the Wi-Fi status card, task counts, quick-action
 * tiles, a horizontally paged list of pinned notifications and a news list, and runs their
 * entrance and attention animations. onViewCreated does the one-time view setup and launches the background
 * jobs. onStart and onStop pair up to register and drop a Wi-Fi network callback. Network events flow into
 * onNetworkAvailable and from there into a single cancellable refresh job. Sections are redrawn
 * from scratch by updatePinnedCards, renderQuickTiles, updateNews and updateWifiCard each time
 * they are called. Animation state lives on the views under the motion_anim, motion_once,
 * motion_final and motion_detach tags, so each helper cancels the animator it finds there before
 * starting another.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.BackgroundStep;
import app.api.OfflineCache;
import app.api.PinnedNotification;
import app.api.Profile;
import app.api.Project;
import app.api.UserSession;
import app.geometry.AspectRatioComparator;
import app.geometry.ContextFactory;
import app.hotspot.ClientState;
import app.hotspot.ConnectResult;
import nav.ActivityLauncher;
import app.notifications.NotificationStyles;
import app.preferences.TaskLambda;
import tasks.SuspendTaskRunner;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.PrivateMacActivity;
import app.lannoren.mobile.ui.WaveRings;
import app.lannoren.mobile.ui.WifiActivity;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.RandomAccess;

import org.json.JSONObject;

/** Home screen: Wi-Fi card, tasks, quick actions, upcoming items, pinned notifications and news. */
public final class HomeFragment extends androidx.fragment.app.Fragment implements TabReselectListener {
    /**
     * News feed adapter; updateNews replaces its items list wholesale on every call.
     */
    public final FeedAdapter newsAdapter = new FeedAdapter(this, 0);
    public String moreUrl;
    /**
     * Static, so every instance of this fragment shares it. updateBellBadge lowers it when the
     * unread count drops and raises it when the badge pops, so a pop plays only on a real
     * increase.
     */
    public static int lastBellCount;
    /**
     * Consumed in onResume, which clears it before starting the reload job, so one request leads to one
     * reload.
     */
    public boolean needsReload;
    public boolean versionCheckRunning;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Pinned-card adapter. updatePinnedCards swaps its items and compares the old list with the
     * new one to choose between an animated single-card removal and a full redraw.
     */
    public final FeedAdapter pinnedAdapter = new FeedAdapter(this, 1);
    /**
     * Notification ids hidden from the pinned pager. Because it is a set, adding an id twice
     * changes nothing, and updatePinnedCards filters every incoming list against it.
     */
    public final LinkedHashSet<Long> dismissedIds = new LinkedHashSet<>();
    /**
     * The one network-driven refresh being tracked; onNetworkAvailable and onWifiCardClick cancel
     * it before anything replaces it.
     */
    public kotlinx.coroutines.Job refreshJob;
    /**
     * Assigned in onStart only when registration did not end in the catch branch; onStop unregisters it and
     * then sets it back to null.
     */
    public NetworkCapabilityCallback wifiNetworkCallback;
    /**
     * Endless pulse on the skeleton placeholder; onDestroyView and hideSkeleton cancel it and null the field.
     */
    public ObjectAnimator skeletonAnimator;
    /**
     * True only after a fresh creation in onViewCreated with no saved bundle. runEntranceAnimations clears it
     * on entry, so entrance animations run at most once per view.
     */
    public boolean firstLayout;
    /**
     * Set in onViewCreated when the view is fresh and a profile is already loaded; runEntranceAnimations
     * consumes it to fade in the bottom navigation exactly once.
     */
    public boolean pendingNavReveal;
    /**
     * True while a hotspot login started from the card is running. It blocks new refresh jobs in
     * onNetworkAvailable and a second login click, overrides the card title and disables the
     * connect button.
     */
    public boolean wifiConnecting;
    /**
     * In-memory connection error. updateWifiCard clears it for every state except NOT_LOGGED_IN
     * and prefers it over any error saved in preferences.
     */
    public ConnectResult lastWifiError;
    /**
     * Last state passed to updateWifiCard; onWifiCardClick routes clicks by its ordinal. It starts
     * at NOT_SET_UP, before any real state is known.
     */
    public ClientState wifiState;
    /**
     * Sections that runEntranceAnimations left at zero alpha because they were off screen;
     * revealPendingCards fades them in as they scroll into range.
     */
    public final ArrayList<View> pendingRevealViews;
    /**
     * animateTaskCounts reads first as the committee count and second as the assignment count; a null in
     * either skips that card's row.
     */
    public kotlin.Pair taskCounts;

    /**
     * Both task counts start as null, so animateTaskCounts leaves both cards untouched until real
     * counts are stored.
     */
    public HomeFragment() {
        super(R.layout.fragment_home);
        this.wifiState = ClientState.NOT_SET_UP;
        this.pendingRevealViews = new ArrayList<>();
        this.taskCounts = new kotlin.Pair(null, null);
    }

    /** Shows the task counts and, when animations are enabled, counts them up from zero. */
    public static final void animateTaskCounts(View root, HomeFragment fragment) {
        kotlin.Pair counts = fragment.taskCounts;
        kotlin.Pair[] taskRows = {new kotlin.Pair(R.id.taskCommittees, (Integer) counts.getFirst()), new kotlin.Pair(R.id.taskAssignments, (Integer) counts.getSecond())};
        for (kotlin.Pair pair : (List<kotlin.Pair>) kotlin.collections.CollectionsKt.listOf(taskRows)) {
            int viewId = ((Number) pair.getFirst()).intValue();
            Integer target = (Integer) pair.getSecond();
            // A null count leaves that card's text as it was, for example before counts have
            // loaded.
            if (target == null) {
                continue;
            }
            View valueView = root.findViewById(viewId).findViewById(R.id.taskValue);
            TextView textView = (TextView) valueView;
            int count = target;
            // Any earlier count-up on this view is cancelled first, so two animators never write
            // the same text.
            Object tag = textView.getTag(R.id.motion_anim);
            ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            String format = String.format(Locale.ROOT, "%d", Arrays.copyOf(new Object[]{target}, 1));
            textView.setTag(R.id.motion_final, format);
            textView.setText(format);
            if (!ValueAnimator.areAnimatorsEnabled() || count <= 0) {
                continue;
            }
            ValueAnimator countUp = ValueAnimator.ofFloat(0f, 1f);
            countUp.setDuration(1400L);
            countUp.addUpdateListener(new CountUpdateListener(textView, count));
            textView.setTag(R.id.motion_anim, countUp);
            textView.setText(String.format(Locale.ROOT, "%d", Arrays.copyOf(new Object[]{0}, 1)));
            // The attach-state listener is added only once per view and remembered under
            // motion_detach, so repeated calls do not stack listeners.
            if (textView.getTag(R.id.motion_detach) == null) {
                ViewAttachListener viewAttachListener = new ViewAttachListener(0, textView);
                textView.addOnAttachStateChangeListener(viewAttachListener);
                textView.setTag(R.id.motion_detach, viewAttachListener);
            }
            countUp.start();
        }
    }

    /** Returns `true` when [view] contains the security-warning card. */
    public static boolean hasSecurityCard(View view) {
        // Only a ViewGroup can contain the card, so a plain view always gives false.
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        return (viewGroup != null ? viewGroup.findViewById(R.id.securityCard) : null) != null;
    }

    /** Plays the once-shake animation on the security-warning card's icon after [staggerDelayMs]. */
    public static void animateSecurityIcon(View root, long staggerDelayMs) {
        // The profile comes from UserSession.userStateFlow; when it yields null, the method does
        // nothing at all.
        Profile currentProfile = (Profile) UserSession.userStateFlow.getValue();
        if (currentProfile != null) {
            ImageView icon = (ImageView) root.findViewById(R.id.securityIcon);
            if (!currentProfile.securityWarnings.isEmpty()) {
                // Shake amplitude is 4 dp in pixels, for example 12 px at density 3.
                float amplitude = 4.0f * icon.getResources().getDisplayMetrics().density;
                ValueAnimator shake = ValueAnimator.ofFloat(0f, 1f);
                shake.setDuration(400L);
                shake.setStartDelay(staggerDelayMs);
                shake.addUpdateListener(new ShakeAnimationListener(icon, amplitude));
                ViewStateFunction viewOperation = ViewStateFunction.RESET_TRANSLATION;
                // A shake still running from an earlier call is cancelled and RESET_TRANSLATION is
                // applied first, so each shake starts from the resting position.
                Object tag = icon.getTag(R.id.motion_once);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                viewOperation.invoke(icon);
                // With animators disabled, the animator is built but never started, and the icon
                // stays at its reset position.
                if (ValueAnimator.areAnimatorsEnabled()) {
                    ViewAttachListener viewAttachListener = new ViewAttachListener(1, shake);
                    shake.addListener(new OneShotAnimationListener(icon, viewAttachListener, shake, viewOperation));
                    icon.addOnAttachStateChangeListener(viewAttachListener);
                    icon.setTag(R.id.motion_once, shake);
                    shake.start();
                }
            } else {
                // With no warnings, a delayed action for the icon is posted after the same stagger
                // delay, and only when animators are enabled.
                if (ValueAnimator.areAnimatorsEnabled()) {
                    icon.postDelayed(new DeferredViewStep(12, icon), staggerDelayMs);
                }
            }
        }
    }

    /**
     * Rebuilds the dialog body from scratch. It adds a hint line, then one row per action: the
     * label stretches with weight 1, followed by two 44 dp chevron buttons in a row at least 48 dp
     * tall. Every ReorderClickListener receives this same container and items list, the same list
     * that showQuickReorderDialog hands to its save listener.
     */
    public static final void populateReorderList(LinearLayout container, Context context, ArrayList<KeyedAction> items, HomeFragment fragment) {
        container.removeAllViews();
        TextView textView = new TextView(context);
        textView.setText(R.string.quick_reorder_hint);
        textView.setTextColor(context.getColor(R.color.muted));
        textView.setTextSize(13.0f);
        textView.setPadding(0, 0, 0, fragment.dpToPx(8));
        container.addView(textView);
        int index = 0;
        for (KeyedAction action : items) {
            int nextIndex = index + 1;
            // The index counter is checked for overflow past Integer.MAX_VALUE; a negative value
            // ends in a throw rather than a wrong index.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(fragment.dpToPx(48));
            TextView labelView = new TextView(context);
            labelView.setText(action.label);
            labelView.setTextColor(context.getColor(R.color.text));
            labelView.setTextSize(15.0f);
            row.addView(labelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            // The up button is rotated 90 degrees, moves by -1 and is disabled on the first row.
            // The down button uses -90 degrees and +1, and is enabled while the index is below
            // CollectionsKt.getLastIndex(items).
            row.addView(createReorderButton(context, fragment, action, index, items, container, 90.0f, index > 0, R.string.quick_move_up, -1), new LinearLayout.LayoutParams(fragment.dpToPx(44), fragment.dpToPx(44)));
            row.addView(createReorderButton(context, fragment, action, index, items, container, -90.0f, index < kotlin.collections.CollectionsKt.getLastIndex(items), R.string.quick_move_down, 1), new LinearLayout.LayoutParams(fragment.dpToPx(44), fragment.dpToPx(44)));
            container.addView(row);
            index = nextIndex;
        }
    }

    /**
     * A disabled button stays in place at 25% alpha instead of disappearing, so every row keeps
     * the same layout. The content description is the action string, a space, then the label, so
     * screen readers name the item being moved. The listener captures the row index and direction
     * when the button is built.
     */
    public static final ImageButton createReorderButton(Context context, HomeFragment fragment, KeyedAction action, int currentIndex, ArrayList<KeyedAction> items, LinearLayout container, float rotation, boolean enabled, int contentDescriptionResId, int direction) {
        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageResource(R.drawable.ic_chevron);
        imageButton.setRotation(rotation);
        imageButton.setBackgroundResource(android.R.color.transparent);
        imageButton.setContentDescription(fragment.getString(contentDescriptionResId) + " " + action.label);
        imageButton.setEnabled(enabled);
        imageButton.setAlpha(enabled ? 1.0f : 0.25f);
        imageButton.setColorFilter(context.getColor(R.color.text));
        imageButton.setOnClickListener(new ReorderClickListener(currentIndex, direction, items, container, context, fragment));
        return imageButton;
    }

    @Override
    public final void onDestroyView() {
        this.pendingRevealViews.clear();
        Animator animator = this.skeletonAnimator;
        if (animator != null) {
            animator.cancel();
        }
        this.skeletonAnimator = null;
        super.onDestroyView();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setRingsAnimating(!hidden);
        View view = getView();
        if (view != null) {
            updateBellBadge(view, false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        onNetworkAvailable(null);
        Context applicationContext = requireContext().getApplicationContext();
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundStep(applicationContext, null, 1));
        if (this.needsReload) {
            this.needsReload = false;
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeRefreshTask(this, null, 3));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ConnectivityManager connectivityManager = requireContext().getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            LinkedHashMap map = new LinkedHashMap<>();
            NetworkCapabilityCallback callback = new NetworkCapabilityCallback(map, this);
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            Object registered;
            try {
                connectivityManager.registerNetworkCallback(request, callback);
                registered = kotlin.Unit.INSTANCE;
            } catch (Throwable e) {
                registered = kotlin.ResultKt.createFailure(e);
            }
            if (!(registered instanceof kotlin.Result.Failure)) {
                this.wifiNetworkCallback = callback;
            }
        }
        if (!isHidden()) {
            setRingsAnimating(true);
        }
        View view = getView();
        if (view != null) {
            view.post(new DelayedViewAction(this, view, 0));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        setRingsAnimating(false);
        View view = getView();
        if (view != null) {
            View bellIcon = view.findViewById(R.id.homeBellIcon);
            if (bellIcon != null) {
                MotionUtils.cancelAnimation(bellIcon);
            }
        }
        NetworkCapabilityCallback networkCapabilityCallback = this.wifiNetworkCallback;
        if (networkCapabilityCallback != null) {
            try {
                ConnectivityManager connectivityManager = requireContext().getSystemService(ConnectivityManager.class);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCapabilityCallback);
                }
            } catch (Throwable e) {
                kotlin.ResultKt.createFailure(e);
            }
        }
        this.wifiNetworkCallback = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View refreshView = view.findViewById(R.id.homeRefresh);
        this.refreshLayout = (SwipeRefreshLayout) refreshView;
        ((SwipeRefreshLayout) refreshView).setColorSchemeResources(R.color.primary);
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new HomeRefreshListener(5, this));
        view.findViewById(R.id.homeBell).setOnClickListener(new HomeClickListener(this, 6));
        view.findViewById(R.id.homeCalendar).setOnClickListener(new HomeClickListener(this, 7));
        view.findViewById(R.id.homeMenu).setOnClickListener(new HomeClickListener(this, 8));
        view.findViewById(R.id.homeUpdateButton).setOnClickListener(new HomeClickListener(this, 9));
        view.findViewById(R.id.wifiCard).setOnClickListener(new HomeClickListener(this, 10));
        view.findViewById(R.id.wifiCardConnect).setOnClickListener(new HomeClickListener(this, 11));
        updateWifiCard(view, ClientState.AWAY);
        view.findViewById(R.id.quickReorder).setOnClickListener(new HomeClickListener(this, 0));
        view.findViewById(R.id.upcomingAll).setOnClickListener(new HomeClickListener(this, 1));
        view.findViewById(R.id.upcomingAdd).setOnClickListener(new HomeClickListener(this, 2));
        RecyclerView pinnedPager = (RecyclerView) view.findViewById(R.id.pinnedPager);
        pinnedPager.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        pinnedPager.setAdapter(this.pinnedAdapter);
        // The fling helper is attached only when the pager has no fling listener yet, so a second
        // attach is never attempted.
        if (pinnedPager.getOnFlingListener() == null) {
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(pinnedPager);
        }
        RecyclerView.ItemAnimator itemAnimator = pinnedPager.getItemAnimator();
        if (itemAnimator != null) {
            // Both item-animator values are set to 220 ms; updatePinnedCards waits 260 ms after an
            // animated change, a little longer than these.
            itemAnimator.setRemoveDuration(220L);
            itemAnimator.setMoveDuration(220L);
        }
        pinnedPager.addOnScrollListener(new ScrollSettleListener(view, this));
        RecyclerView newsList = (RecyclerView) view.findViewById(R.id.newsList);
        newsList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        newsList.setAdapter(this.newsAdapter);
        if (newsList.getOnFlingListener() == null) {
            new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(newsList);
        }
        updateNews(new JSONObject(), view);
        // A saved bundle leaves firstLayout false, so runEntranceAnimations does nothing for a
        // restored view.
        this.firstLayout = bundle == null;
        this.pendingNavReveal = bundle == null && UserSession.userStateFlow.getValue() != null;
        ((NestedScrollView) view.findViewById(R.id.homeScroll)).setOnScrollChangeListener(new HomeScrollListener(this, 8, view));
        view.findViewById(R.id.homeContent).addOnLayoutChangeListener(new PendingCardsLayoutListener(view, this));
        boolean noProfile = UserSession.userStateFlow.getValue() == null;
        View skeleton = view.findViewById(R.id.homeSkeleton);
        skeleton.setVisibility(noProfile ? View.VISIBLE : View.GONE);
        // Content is made INVISIBLE rather than GONE while the skeleton shows, so sections keep
        // the positions that runEntranceAnimations later measures.
        view.findViewById(R.id.homeContent).setVisibility(noProfile ? View.INVISIBLE : View.VISIBLE);
        if (noProfile && ValueAnimator.areAnimatorsEnabled()) {
            // Pulses skeleton alpha between 1 and 0.55 every 700 ms, reversing endlessly, until
            // hideSkeleton or onDestroyView cancels it.
            ObjectAnimator pulse = ObjectAnimator.ofFloat(skeleton, View.ALPHA, 1.0f, 0.55f);
            pulse.setDuration(700L);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
            this.skeletonAnimator = pulse;
        }
        // Another DelayedViewAction runs 10 000 ms after setup, whatever the jobs below have done
        // by then.
        view.postDelayed(new DelayedViewAction(this, view, 2), 10000L);
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeBindingTask(this, view, null, 3));
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeRefreshTask(this, null, 2));
        // Cached news that fails to parse is ignored, leaving the empty news state drawn above.
        String cache = OfflineCache.readCache(requireContext(), "news");
        if (cache != null) {
            try {
                updateNews(new JSONObject(cache), view);
            } catch (Exception e) {
            }
        }
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeRefreshTask(this, null, 1));
        refreshAppData();
    }

    /**
     * Redraws the page dots under the pinned pager, showing no dots at all for zero or one card.
     * The current page gets a 20 dp wide pill in primaryFill and the others get 7 dp pills in the
     * border colour, all 7 dp tall with 3 dp side margins. With four cards and page index 2
     * current, the dots are 7, 7, 20 and 7 dp wide. Without a LinearLayoutManager, or when no page
     * is found, the first dot is marked.
     */
    public final void updatePinnedDots(View view) {
        int current;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pinnedDots);
        linearLayout.removeAllViews();
        int size = this.pinnedAdapter.items.size();
        if (size < 2) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pinnedPager);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager != null) {
            // First fully visible page, else the first visible one.
            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position >= 0) {
                current = position;
            } else {
                current = linearLayoutManager.findFirstVisibleItemPosition();
            }
            if (current < 0) {
                current = 0;
            }
        } else {
            current = 0;
        }
        for (int i = 0; i < size; i++) {
            View dot = new View(requireContext());
            dot.setBackgroundResource(R.drawable.shape_pill);
            app.view.ViewBackgrounds.applyBackground(dot, i == current ? R.color.primaryFill : R.color.border);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(i == current ? 20 : 7), dpToPx(7));
            layoutParams.setMarginStart(dpToPx(3));
            layoutParams.setMarginEnd(dpToPx(3));
            linearLayout.addView(dot, layoutParams);
        }
    }

    public final void updateNews(JSONObject feed, View view) {
        if (view == null) {
            return;
        }
        ArrayList items = ContextFactory.parseItems(feed, "items");
        String more = feed.optString("more_url");
        this.moreUrl = !kotlin.text.StringsKt.startsWith(more, "https://", false) ? null : more;
        View newsList = view.findViewById(R.id.newsList);
        newsList.setVisibility(!items.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.newsEmpty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        View moreView = view.findViewById(R.id.newsMore);
        moreView.setVisibility(this.moreUrl == null ? View.GONE : View.VISIBLE);
        moreView.setOnClickListener(new HomeClickListener(this, 4));
        FeedAdapter feedAdapter = this.newsAdapter;
        feedAdapter.items = items;
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Filters dismissed ids out of the profile's pinned list and swaps the result into the
     * adapter. Only the case where exactly one card vanished and the rest kept their order is
     * animated; anything else gets a full refresh. For old [A, B, C] and new [A, C], the scan
     * stops at B with index 1. The sizes differ by one and old without index 1 equals new, so only
     * that card is animated out.
     */
    public final void updatePinnedCards(View view, Profile profile) {
        ArrayList pinned = profile.pinned;
        int pinnedMore = profile.pinnedMore;
        ArrayList shown = new ArrayList<>();
        for (Object item : pinned) {
            if (!this.dismissedIds.contains(((PinnedNotification) item).notification.recipientId)) {
                shown.add(item);
            }
        }
        FeedAdapter feedAdapter = this.pinnedAdapter;
        List previousItems = feedAdapter.items;
        feedAdapter.items = shown;
        // Index of the first previous card that is missing from the new list, or -1 when none is.
        Iterator it = previousItems.iterator();
        int removedIndex = 0;
        outer:
        while (true) {
            if (!it.hasNext()) {
                removedIndex = -1;
                break;
            }
            PinnedNotification previous = (PinnedNotification) it.next();
            // An empty new list stops the scan at the current card, so old [A] and new [] give
            // index 0 and still count as a single removal. An empty old list gives -1 and a full
            // refresh.
            if (shown.isEmpty()) {
                break;
            }
            for (Object obj : shown) {
                if (((PinnedNotification) obj).notification.recipientId == previous.notification.recipientId) {
                    removedIndex++;
                    continue outer;
                }
            }
            break;
        }
        // The sizes must differ by exactly one. The rebuilt-list comparison below also rejects
        // cases where cards changed order.
        boolean singleRemoval = removedIndex >= 0 && previousItems.size() == shown.size() + 1;
        if (singleRemoval) {
            ArrayList withoutRemoved = new ArrayList<>();
            int index = 0;
            for (Object obj : previousItems) {
                int nextIndex = index + 1;
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                if (index != removedIndex) {
                    withoutRemoved.add(obj);
                }
                index = nextIndex;
            }
            singleRemoval = withoutRemoved.equals(shown);
        }
        boolean animated = false;
        if (singleRemoval && ValueAnimator.areAnimatorsEnabled()) {
            // notifyItemRemoved gets the removed index and notifyItemRangeChanged gets the range of
            // remaining cards; this path replaces the full refresh in the else branch.
            feedAdapter.notifyItemRemoved(removedIndex);
            if (!shown.isEmpty()) {
                feedAdapter.notifyItemRangeChanged(0, shown.size(), kotlin.Unit.INSTANCE);
            }
            animated = true;
        } else {
            feedAdapter.notifyDataSetChanged();
        }
        TaskLambda taskLambda = new TaskLambda(this, 1, view);
        // When the last card was animated away, TaskLambda runs 260 ms later, after the pager's
        // item-animator timing; otherwise it runs immediately.
        if (animated && shown.isEmpty()) {
            view.postDelayed(new UiThreadStep(this, 13, taskLambda), 260L);
        } else {
            taskLambda.invoke();
        }
        View footer = view.findViewById(R.id.pinnedFooter);
        // The footer shows with two or more cards, or with one card and a positive pinnedMore. One
        // card with pinnedMore of 0 hides it.
        footer.setVisibility((shown.size() <= 1 && (shown.isEmpty() || pinnedMore <= 0)) ? View.GONE : View.VISIBLE);
        TextView moreView = (TextView) view.findViewById(R.id.pinnedMore);
        // The extra-count text shows only when cards remain and pinnedMore is positive; its text
        // is formatted even while hidden.
        moreView.setVisibility(shown.isEmpty() || pinnedMore <= 0 ? View.GONE : View.VISIBLE);
        moreView.setText(getString(R.string.pinned_more, Integer.valueOf(pinnedMore)));
        moreView.setOnClickListener(new HomeClickListener(this, 5));
        // After an animated change, a DelayedViewAction follows 260 ms later.
        if (animated) {
            view.postDelayed(new DelayedViewAction(this, view, 1), 260L);
        }
    }

    /**
     * Lays out quick tiles in rows. The column count is how many tile-plus-gap widths fit into the
     * row width plus one gap, passed through RangesKt.coerceIn with bounds 3 and 4. Each tile then gets an
     * equal share of the width left after the gaps. With width 1000 px, a 10 dp gap of 20 px at
     * density 2 and a 200 px tile: (1000 + 20) / 220 = 4 columns, each (1000 - 3 × 20) / 4 = 235
     * px.
     */
    public final void renderQuickTiles(View view, Profile profile) {
        LinearLayout grid = (LinearLayout) view.findViewById(R.id.quickGrid);
        grid.removeAllViews();
        List<KeyedAction> items = buildQuickItems(profile);
        int gap = dpToPx(10);
        int tileSize = getResources().getDimensionPixelSize(R.dimen.quick_tile);
        int width = grid.getWidth();
        Integer measured = width > 0 ? Integer.valueOf(width) : null;
        // Before layout the container width is 0, so the screen width minus 32 dp stands in for
        // it.
        int rowWidth = measured != null ? measured.intValue() : (getResources().getDisplayMetrics().widthPixels - dpToPx(32));
        int columns = kotlin.ranges.RangesKt.coerceIn((rowWidth + gap) / (tileSize + gap), 3, 4);
        int tileWidth = (rowWidth - ((columns - 1) * gap)) / columns;
        if (columns <= 0) {
            throw new IllegalArgumentException("size " + columns + " must be greater than zero.");
        }
        // Split the tiles into rows of iCoerceIn.
        ArrayList rows;
        if (items instanceof RandomAccess) {
            // Rows are cut in order. Ten tiles at four columns give rows of 4, 4 and 2, and room
            // for 10 / 4 + 1 = 3 rows is reserved up front.
            int size = items.size();
            rows = new ArrayList<>(size / columns + (size % columns == 0 ? 0 : 1));
            for (int start = 0; start >= 0 && start < size; start += columns) {
                int count = size - start;
                if (columns <= count) {
                    count = columns;
                }
                ArrayList row = new ArrayList<>(count);
                for (int k = 0; k < count; k++) {
                    row.add(items.get(k + start));
                }
                rows.add(row);
            }
        } else {
            // Lists without random access are cut through CollectionsKt.chunked, with size and step
            // both set to the column count; an empty list gives no rows.
            rows = new ArrayList<>();
            rows.addAll(kotlin.collections.CollectionsKt.chunked(items, columns));
        }
        int rowIndex = 0;
        for (Object row : rows) {
            int nextRowIndex = rowIndex + 1;
            if (rowIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LinearLayout rowLayout = new LinearLayout(requireContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            int column = 0;
            for (Object obj : (List) row) {
                int nextColumn = column + 1;
                if (column < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                KeyedAction quickItem = (KeyedAction) obj;
                View tile = getLayoutInflater().inflate(R.layout.item_quick_tile, rowLayout, false);
                ((ImageView) tile.findViewById(R.id.quickIcon)).setImageResource(quickItem.icon);
                String label = quickItem.label;
                ((TextView) tile.findViewById(R.id.quickLabel)).setText(label);
                tile.setContentDescription(label);
                tile.setOnClickListener(new ScreenClickListener(3, quickItem));
                // Every tile gets the same computed width and fills the row height, and only tiles
                // after the first get the start gap. A full row is therefore exactly the measured
                // width (4 × 235 + 3 × 20 = 1000), and horizontal centring places a short last row
                // in the middle.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tileWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                if (column > 0) {
                    layoutParams.setMarginStart(gap);
                }
                rowLayout.addView(tile, layoutParams);
                column = nextColumn;
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first get the same gap as a top margin.
            if (rowIndex > 0) {
                rowParams.topMargin = gap;
            }
            grid.addView(rowLayout, rowParams);
            rowIndex = nextRowIndex;
        }
    }

    /**
     * Sets one task card's icon, value and label, showing an em dash when the count is null. The
     * text is left alone only while a count-up is running toward this same string, so a refresh to
     * the same value lets the animation finish. Any other value cancels the animation and jumps
     * straight to the new text. The description reads label, " · ", value, and a click runs thunk
     * through ActionClickListener.
     */
    public final void bindTaskCard(View view, Integer count, int labelRes, SystemStyle style, kotlin.jvm.functions.Function0 onTap) {
        ((ImageView) view.findViewById(R.id.taskIcon)).setImageResource(style.icon);
        String valueText;
        if (count != null) {
            valueText = String.format(Locale.ROOT, "%d", Arrays.copyOf(new Object[]{count}, 1));
        } else {
            valueText = "—";
        }
        TextView textView = (TextView) view.findViewById(R.id.taskValue);
        Object tag = textView.getTag(R.id.motion_anim);
        ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
        if (valueAnimator == null || !valueAnimator.isRunning() || !Intrinsics.areEqual(textView.getTag(R.id.motion_final), valueText)) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            textView.setText(valueText);
        }
        ((TextView) view.findViewById(R.id.taskLabel)).setText(labelRes);
        view.setContentDescription(getString(labelRes) + " · " + valueText);
        view.setOnClickListener(new ActionClickListener(onTap, 1));
    }

    /**
     * Records the state and redraws the Wi-Fi card. The title is chosen by priority: the
     * connecting flag first, then an error, then the plain state. The error is the in-memory one,
     * or, in NOT_LOGGED_IN only, one saved in the "settings" preferences. The connect button
     * appears only for NOT_LOGGED_IN and PRIVATE_MAC, and it takes the chevron's place there.
     */
    public final void updateWifiCard(View view, ClientState state) {
        ConnectResult error;
        this.wifiState = state;
        if (state != ClientState.NOT_LOGGED_IN) {
            this.lastWifiError = null;
        }
        Context context = view.getContext();
        // A successful connection removes the saved error and its timestamp, so that error cannot
        // reappear on a later NOT_LOGGED_IN.
        if (state == ClientState.CONNECTED) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("hotspot_error").remove("hotspot_error_at");
            editor.apply();
        }
        View iconBox = view.findViewById(R.id.wifiCardIconBox);
        app.view.ViewBackgrounds.applyBackground(iconBox, state == ClientState.CONNECTED ? R.color.iconGreen : R.color.iconAccent);
        ((WaveRings) view.findViewById(R.id.wifiWaves)).setActive(state == ClientState.CONNECTED && !this.wifiConnecting);
        if (this.lastWifiError != null || state != ClientState.NOT_LOGGED_IN) {
            error = this.lastWifiError;
        } else {
            SharedPreferences sharedPreferences2 = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            long savedAt = sharedPreferences2.getLong("hotspot_error_at", 0L);
            // A saved time of 0 means nothing was saved, and a negative age, as after the clock
            // moves back, also discards the error. An error saved 10 minutes ago has an age of 600
            // 000 ms, well inside the limit.
            long age = System.currentTimeMillis() - savedAt;
            // A saved hotspot error is shown for up to 30 minutes.
            if (savedAt != 0 && age >= 0 && age <= 1800000L) {
                Object parsed;
                try {
                    // A stored name that is not a ConnectResult constant makes valueOf throw, and
                    // the caught outcome becomes no error.
                    String saved = sharedPreferences2.getString("hotspot_error", "");
                    parsed = ConnectResult.valueOf(saved != null ? saved : "");
                } catch (Throwable e) {
                    parsed = kotlin.ResultKt.createFailure(e);
                }
                error = (ConnectResult) (parsed instanceof kotlin.Result.Failure ? null : parsed);
            } else {
                error = null;
            }
        }
        String title;
        if (this.wifiConnecting) {
            title = getString(R.string.wifi_connecting);
        } else if (error != null) {
            int titleRes;
            // Titles follow the declaration order of ConnectResult, so reordering its constants
            // changes which message appears.
            switch (error.ordinal()) {
                case 0:
                    titleRes = R.string.wifi_connected;
                    break;
                case 1:
                    titleRes = R.string.wifi_already;
                    break;
                case 2:
                    titleRes = R.string.wifi_no_wifi;
                    break;
                case 3:
                    titleRes = R.string.wifi_not_college;
                    break;
                case 4:
                    titleRes = R.string.wifi_no_credentials;
                    break;
                case 5:
                    titleRes = R.string.wifi_bad_credentials;
                    break;
                case 6:
                    titleRes = R.string.wifi_sessions_full;
                    break;
                case 7:
                    titleRes = R.string.wifi_wrong_device;
                    break;
                case 8:
                    titleRes = R.string.wifi_limit;
                    break;
                case 9:
                    titleRes = R.string.wifi_network_busy;
                    break;
                case 10:
                    titleRes = R.string.wifi_server;
                    break;
                case 11:
                    titleRes = R.string.wifi_insecure;
                    break;
                case 12:
                    titleRes = R.string.wifi_private_mac;
                    break;
                case 13:
                    titleRes = R.string.wifi_no_answer;
                    break;
                case 14:
                    titleRes = R.string.wifi_failed;
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            title = getString(titleRes);
        } else {
            int statusRes;
            // The same rule applies to ClientState: each label depends on its constant's position.
            switch (state.ordinal()) {
                case 0:
                    statusRes = R.string.wifi_card_not_set_up;
                    break;
                case 1:
                    statusRes = R.string.wifi_card_away;
                    break;
                case 2:
                    statusRes = R.string.wifi_card_not_logged_in;
                    break;
                case 3:
                    statusRes = R.string.wifi_card_private_mac;
                    break;
                case 4:
                    statusRes = R.string.wifi_card_connected;
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            title = getString(statusRes);
        }
        TextView textView = (TextView) view.findViewById(R.id.wifiCardState);
        textView.setText(title);
        // The colour is muted while connecting, danger for any error, warning for PRIVATE_MAC and
        // muted otherwise.
        textView.setTextColor(context.getColor(this.wifiConnecting ? R.color.heroMuted : error != null ? R.color.onHeroDanger : state == ClientState.PRIVATE_MAC ? R.color.onHeroWarn : R.color.heroMuted));
        view.findViewById(R.id.wifiCard).setContentDescription(getString(R.string.wifi_card_title) + " · " + title);
        boolean showConnect = state == ClientState.NOT_LOGGED_IN || state == ClientState.PRIVATE_MAC;
        MaterialButton connectButton = (MaterialButton) view.findViewById(R.id.wifiCardConnect);
        connectButton.setVisibility(showConnect ? View.VISIBLE : View.GONE);
        connectButton.setEnabled(!this.wifiConnecting);
        connectButton.setText(state == ClientState.PRIVATE_MAC ? R.string.wifi_mac_fix : R.string.wifi_connect);
        View chevron = view.findViewById(R.id.wifiCardChevron);
        chevron.setVisibility(showConnect ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(R.id.wifiCardIcon);
        // The Wi-Fi-off icon is used only for AWAY with no login running and no error.
        boolean wifiOff = state == ClientState.AWAY && !this.wifiConnecting && error == null;
        imageView.setImageResource(wifiOff ? R.drawable.ic_wifi_off : R.drawable.ic_wifi);
    }

    @Override
    public final void onTabReselected() {
        NestedScrollView nestedScrollView;
        View view = getView();
        if (view != null && (nestedScrollView = (NestedScrollView) view.findViewById(R.id.homeScroll)) != null) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    public final int dpToPx(int dp) {
        // The cast truncates toward zero: 7 dp at density 2.625 is 18.375, stored as 18.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void hideSkeleton(View view) {
        // Entrance animations run first, with initial set to true. The rest happens only
        // while the skeleton is still VISIBLE, so repeat calls do nothing more. Content is made
        // visible at alpha 0 and crossfades with the skeleton over 180 ms, and ViewEndAction runs
        // when the skeleton's fade ends.
        runEntranceAnimations(view, true);
        View skeleton = view.findViewById(R.id.homeSkeleton);
        if (skeleton.getVisibility() != View.VISIBLE) {
            return;
        }
        Animator animator = this.skeletonAnimator;
        if (animator != null) {
            animator.cancel();
        }
        this.skeletonAnimator = null;
        View content = view.findViewById(R.id.homeContent);
        content.setAlpha(0.0f);
        content.setVisibility(View.VISIBLE);
        content.animate().alpha(1.0f).setDuration(180L).start();
        skeleton.animate().alpha(0.0f).setDuration(180L).withEndAction(new ViewEndAction(skeleton, 0)).start();
    }

    /**
     * Compares window positions. A view counts as visible when its top, minus translationY, lies
     * above the scroll view's bottom less a 20 dp margin; subtracting the translation judges an
     * entering view at its resting place. With the scroll top at 200 px, height 1600 px and
     * density 2, the limit is 1760. A view at 1700 px translated by 30 px gives 1670 and counts as
     * visible.
     */
    public final boolean isVisibleInScroll(View rootView, View view) {
        View scroll = rootView.findViewById(R.id.homeScroll);
        int[] location = new int[2];
        scroll.getLocationInWindow(location);
        int scrollTop = location[1];
        int limit = (scroll.getHeight() + scrollTop) - dpToPx(20);
        view.getLocationInWindow(location);
        return location[1] - view.getTranslationY() < limit;
    }

    public final void onWifiCardClick() {
        int iOrdinal = this.wifiState.ordinal();
        // NOT_LOGGED_IN: log in to the hotspot from here.
        if (iOrdinal == 2) {
            // A second login click is ignored while one is in progress.
            if (this.wifiConnecting) {
                return;
            }
            // The refresh is cancelled and wifiConnecting is set before the job starts, so
            // onNetworkAvailable starts no new refresh until the flag clears. Redrawing as
            // NOT_LOGGED_IN then shows the connecting title and disables the button before
            // SuspendTaskRunner runs.
            kotlinx.coroutines.Job job = this.refreshJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            this.wifiConnecting = true;
            this.lastWifiError = null;
            View view = getView();
            if (view != null) {
                updateWifiCard(view, ClientState.NOT_LOGGED_IN);
            }
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(this, null, null, 11));
            return;
        }
        // Ordinal 3 is the state the card labels as private MAC, so it opens PrivateMacActivity;
        // every other state opens WifiActivity.
        if (iOrdinal == 3) {
            ActivityLauncher.launch(requireActivity(), new Intent(requireContext(), PrivateMacActivity.class));
        } else {
            ActivityLauncher.launch(requireActivity(), new Intent(requireContext(), WifiActivity.class));
        }
    }

    /**
     * Runs once per fresh view. firstLayout is cleared before the layout check, so if layout is
     * not done only one HomeSectionsRevealListener is ever added. Sections on screen fade in now,
     * staggered and shifted by two slots when initial is true. The rest are set to alpha 0
     * and queued for revealPendingCards, or shown straight away when animators are disabled.
     */
    public final void runEntranceAnimations(View rootView, boolean initial) {
        if (this.firstLayout) {
            this.firstLayout = false;
            if (rootView.isLaidOut() && !rootView.isLayoutRequested()) {
                if (isAdded()) {
                    ViewGroup sections = (ViewGroup) rootView.findViewById(R.id.homeSections);
                    List header = kotlin.collections.CollectionsKt.listOf(rootView.findViewById(R.id.homeHeader));
                    List candidates = kotlin.collections.CollectionsKt.plus((java.util.Collection) header, kotlin.sequences.SequencesKt.filter(androidx.core.view.ViewGroupKt.getChildren(sections), ViewStateFunction.VISIBLE));
                    ArrayList onScreen = new ArrayList();
                    for (Object obj : candidates) {
                        if (isVisibleInScroll(rootView, (View) obj)) {
                            onScreen.add(obj);
                        }
                    }
                    List offScreen = kotlin.collections.CollectionsKt.minus((Iterable) candidates, (Iterable) kotlin.collections.CollectionsKt.toSet(onScreen));
                    ArrayList<View> pending = this.pendingRevealViews;
                    pending.clear();
                    MotionUtils.staggerFadeIn(initial ? 2 : 0, onScreen);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        Iterator it = offScreen.iterator();
                        while (it.hasNext()) {
                            ((View) it.next()).setAlpha(0.0f);
                        }
                        kotlin.collections.CollectionsKt.toCollection(offScreen, pending);
                    } else {
                        MotionUtils.staggerFadeIn(0, offScreen);
                    }
                    animateTaskCounts(rootView, this);
                    int offset = initial ? 2 : 0;
                    int firstIndex = 0;
                    Iterator iterator = onScreen.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            firstIndex = -1;
                            break;
                        }
                        if (hasSecurityCard((View) iterator.next())) {
                            break;
                        }
                        firstIndex++;
                    }
                    if (firstIndex >= 0) {
                        // The shake waits (index + offset) × 110 ms: with the security card as the
                        // third visible section and an offset of 2, that is (2 + 2) × 110 = 440
                        // ms.
                        animateSecurityIcon(rootView, (firstIndex + offset) * 110L);
                    }
                    // The bell pop is forced only when initial is false.
                    updateBellBadge(rootView, !initial);
                    if (initial && this.pendingNavReveal) {
                        this.pendingNavReveal = false;
                        Activity activity = getActivity();
                        if (activity != null) {
                            View bottomNav = activity.findViewById(R.id.bottomNav);
                            if (bottomNav != null) {
                                // Bottom navigation fades in after the visible sections: with 5 of
                                // them, (5 + 2) × 110 + 150 = 920 ms.
                                MotionUtils.fadeIn(bottomNav, (onScreen.size() + 2) * 110L + 150L);
                            }
                        }
                    }
                }
                return;
            }
            rootView.addOnLayoutChangeListener(new HomeSectionsRevealListener(this, rootView, initial));
        }
    }

    /**
     * Works over four ring views and does nothing while view is null. Enabling cancels any running
     * animator, resets scale to 1 and alpha to 0, then attaches an endlessly repeating 2 s
     * animator driven by AnimationFrameHandler. With animators disabled, the rings stay at alpha
     * 0. Disabling only cancels the animator stored under motion_anim.
     */
    public final void setRingsAnimating(boolean enabled) {
        View view = getView();
        if (view != null) {
            Iterator it = kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.tasksRing, R.id.quickRing, R.id.upcomingRing, R.id.newsRing}).iterator();
            while (it.hasNext()) {
                View ring = view.findViewById(((Number) it.next()).intValue());
                ValueAnimator valueAnimator = null;
                if (enabled) {
                    Object tag = ring.getTag(R.id.motion_anim);
                    if (tag instanceof ValueAnimator) {
                        valueAnimator = (ValueAnimator) tag;
                    }
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    ring.setScaleX(1.0f);
                    ring.setScaleY(1.0f);
                    ring.setAlpha(0.0f);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        animator.setDuration(2000L);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.addUpdateListener(new AnimationFrameHandler(ring, 2));
                        MotionUtils.attachAnimator(ring, animator);
                    }
                } else {
                    Object tag2 = ring.getTag(R.id.motion_anim);
                    if (tag2 instanceof ValueAnimator) {
                        valueAnimator = (ValueAnimator) tag2;
                    }
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                }
            }
        }
    }

    /**
     * Builds one action per project except "accounts", keyed "sys:" plus the slug. An optional
     * send action follows when the profile has a "compose" link, then guides and settings, which
     * are always present. Known slugs use a fixed string and style; any other slug gets resource
     * id 0 and falls back to the project's own name. The result goes through CollectionsKt.sortedWith with an
     * AspectRatioComparator built over the saved key order and the list itself.
     */
    public final List<KeyedAction> buildQuickItems(Profile profile) {
        ArrayList items = new ArrayList();
        ArrayList projects = new ArrayList<>();
        for (Object project : profile.projects) {
            if (!((Project) project).slug.equals("accounts")) {
                projects.add(project);
            }
        }
        for (Object obj : projects) {
            Project project = (Project) obj;
            kotlin.Pair styleAndName;
            switch (project.slug) {
                case "clinic":
                    styleAndName = new kotlin.Pair(NotificationStyles.styleFor(null, null), R.string.system_clinic_name);
                    break;
                case "staff":
                    styleAndName = new kotlin.Pair(NotificationStyles.styleFor("staff", null), R.string.system_staff_name);
                    break;
                case "store":
                    styleAndName = new kotlin.Pair(NotificationStyles.styleFor("store", null), R.string.system_store_name);
                    break;
                case "committees":
                    styleAndName = new kotlin.Pair(NotificationStyles.styleFor("committees", null), R.string.system_committees_name);
                    break;
                default:
                    styleAndName = new kotlin.Pair(NotificationStyles.styleFor(null, null), 0);
                    break;
            }
            SystemStyle style = (SystemStyle) styleAndName.getFirst();
            int nameRes = ((Number) styleAndName.getSecond()).intValue();
            String key = "sys:".concat(project.slug);
            int icon = style.icon;
            String label;
            if (nameRes != 0) {
                label = getString(nameRes);
            } else {
                label = project.name;
            }
            items.add(new KeyedAction(key, icon, label, new TaskLambda(this, 2, project)));
        }
        String compose = (String) profile.links.get("compose");
        if (compose != null) {
            String sendLabel = getString(R.string.qa_send);
            OpenUrlAction mainMessageAction = new OpenUrlAction(this, compose);
            items.add(new KeyedAction("send", R.drawable.ic_send, sendLabel, mainMessageAction));
        }
        String guidesLabel = getString(R.string.quick_guides);
        TabNavigationAction tabNavigationAction = new TabNavigationAction(this, 0);
        items.add(new KeyedAction("guides", R.drawable.ic_book, guidesLabel, tabNavigationAction));
        String settingsLabel = getString(R.string.qa_settings);
        TabNavigationAction tabNavigationAction2 = new TabNavigationAction(this, 1);
        items.add(new KeyedAction("settings", R.drawable.ic_sliders, settingsLabel, tabNavigationAction2));
        SharedPreferences sharedPreferences = requireContext().getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String savedOrder = sharedPreferences.getString("quick_order", null);
        // Saved order: comma-separated keys, blank entries skipped.
        List order;
        // A saved value of "send,,sys:clinic" yields the keys send and sys:clinic. With nothing
        // saved, CollectionsKt.emptyList is passed as the order instead.
        if (savedOrder != null) {
            ArrayList keys = new ArrayList<>();
            for (Object key : kotlin.text.StringsKt.split(savedOrder, new char[]{','}, false, 0)) {
                if (!kotlin.text.StringsKt.isBlank((String) key)) {
                    keys.add(key);
                }
            }
            order = keys;
        } else {
            order = kotlin.collections.CollectionsKt.emptyList();
        }
        return kotlin.collections.CollectionsKt.sortedWith(items, new AspectRatioComparator(order, items));
    }

    /**
     * Ignored while a login runs, so no refresh starts during it. Otherwise it cancels the
     * previous refresh so that only one is tracked, then stores the new job. The network may be
     * null, as when onResume calls it.
     */
    public final void onNetworkAvailable(Network network) {
        if (this.wifiConnecting) {
            return;
        }
        kotlinx.coroutines.Job job = this.refreshJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.refreshJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendTaskRunner(this, network, null, 12));
    }

    /**
     * Fades in queued sections that have come within range and removes them from the queue, so
     * each one is revealed only once. It returns early when the queue is empty or the isAdded() check
     * fails. If a revealed section holds the security card, its icon shakes with no delay, and the
     * search stops at the first match.
     */
    public final void revealPendingCards(View rootView) {
        ArrayList<View> pending = this.pendingRevealViews;
        if (pending.isEmpty() || !isAdded()) {
            return;
        }
        ArrayList inRange = new ArrayList();
        for (Object obj : pending) {
            if (isVisibleInScroll(rootView, (View) obj)) {
                inRange.add(obj);
            }
        }
        if (inRange.isEmpty()) {
            return;
        }
        pending.removeAll(kotlin.collections.CollectionsKt.toSet(inRange));
        MotionUtils.staggerFadeIn(0, inRange);
        if (inRange.isEmpty()) {
            return;
        }
        Iterator it = inRange.iterator();
        while (it.hasNext()) {
            if (hasSecurityCard((View) it.next())) {
                animateSecurityIcon(rootView, 0L);
                return;
            }
        }
    }

    /**
     * Keeps the bell swinging while there are unread items, isHidden() is false and the view lifecycle is
     * at least STARTED; in every other case the swing is cancelled at the end. A running swing is
     * kept unless animate forces a restart. The count badge pops only when it is visible and the
     * count rose above lastBellCount, or animate is set. With lastBellCount at 3 and 1 unread, the
     * stored value drops to 1, so a later count of 2 pops.
     */
    public final void updateBellBadge(View rootView, boolean animate) {
        int unread = ((Number) UserSession.unreadCountFlow.getValue()).intValue();
        View bellIcon = rootView.findViewById(R.id.homeBellIcon);
        int previousCount = lastBellCount;
        if (unread < previousCount) {
            lastBellCount = unread;
        }
        if (unread > 0 && !isHidden()) {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                Object tag = bellIcon.getTag(R.id.motion_anim);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator == null || !valueAnimator.isStarted() || animate) {
                    MotionUtils.cancelAnimation(bellIcon);
                    bellIcon.setRotation(0.0f);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        ValueAnimator swing = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // One swing cycle lasts 2.5 s, starts after 500 ms and repeats endlessly.
                        swing.setDuration(2500L);
                        swing.setStartDelay(500L);
                        swing.setRepeatCount(ValueAnimator.INFINITE);
                        swing.setInterpolator(null);
                        swing.addUpdateListener(new AnimationFrameHandler(bellIcon, 0));
                        MotionUtils.attachAnimator(bellIcon, swing);
                    }
                }
                if (unread > previousCount || animate) {
                    lastBellCount = unread;
                    View badge = rootView.findViewById(R.id.homeBellCount);
                    if (badge.getVisibility() != View.VISIBLE) {
                        badge = null;
                    }
                    if (badge != null) {
                        ValueAnimator pop = ValueAnimator.ofFloat(0.0f, 1.0f);
                        pop.setDuration(250L);
                        pop.setStartDelay(500L);
                        pop.addUpdateListener(new AnimationFrameHandler(badge, 1));
                        ViewStateFunction viewOperation = ViewStateFunction.RESET_SCALE;
                        Object tag2 = badge.getTag(R.id.motion_once);
                        ValueAnimator valueAnimator2 = tag2 instanceof ValueAnimator ? (ValueAnimator) tag2 : null;
                        if (valueAnimator2 != null) {
                            valueAnimator2.cancel();
                        }
                        // Any earlier pop is cancelled and RESET_SCALE applied, then the scale is
                        // set to 0 so the 250 ms pop grows from nothing after its 500 ms delay.
                        viewOperation.invoke(badge);
                        if (ValueAnimator.areAnimatorsEnabled()) {
                            ViewAttachListener viewAttachListener = new ViewAttachListener(1, pop);
                            pop.addListener(new OneShotAnimationListener(badge, viewAttachListener, pop, viewOperation));
                            badge.addOnAttachStateChangeListener(viewAttachListener);
                            badge.setTag(R.id.motion_once, pop);
                            badge.setScaleX(0.0f);
                            badge.setScaleY(0.0f);
                            pop.start();
                        }
                    }
                }
                return;
            }
        }
        MotionUtils.cancelAnimation(bellIcon);
    }

    /**
     * Does nothing without a loaded profile. The list from buildQuickItems is copied into an ArrayList,
     * and that one list object is handed to both populateReorderList and QuickOrderSaveListener,
     * so the rows and Save work on the same list. The rows sit inside a ScrollView so long lists
     * stay reachable, and Cancel has no listener.
     */
    public final void showQuickReorderDialog() {
        Profile profile = (Profile) UserSession.userStateFlow.getValue();
        if (profile == null) {
            return;
        }
        ArrayList items = new ArrayList(buildQuickItems(profile));
        Context context = requireContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dpToPx(20), dpToPx(4), dpToPx(12), 0);
        populateReorderList(linearLayout, context, items, this);
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.quick_reorder_title);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(linearLayout);
        builder.setView(scrollView);
        builder.setPositiveButton(R.string.save, new QuickOrderSaveListener(context, items, this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Launches BackgroundStep with the application context and 2 in the same way onResume launches it with 1.
     */
    public final void refreshAppData() {
        Context applicationContext = requireContext().getApplicationContext();
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundStep(applicationContext, null, 2));
    }

}
