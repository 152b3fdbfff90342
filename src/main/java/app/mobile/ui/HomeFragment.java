/*
 * Builds and drives the home screen: it wires the Wi-Fi status card, task counts, quick-action
 * tiles, a horizontally paged list of pinned notifications and a news list, and runs their
 * entrance and attention animations. L does the one-time view setup and launches the background
 * jobs. J and K pair up to register and drop a Wi-Fi network callback. Network events flow into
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
import android.net.NetworkRequest;
import android.os.Bundle;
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
     * Consumed in H, which clears it before starting the reload job, so one request leads to one
     * reload.
     */
    public boolean needsReload;
    public boolean wasResumed;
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
     * Assigned in J only when registration did not end in the catch branch; K unregisters it and
     * then sets it back to null.
     */
    public NetworkCapabilityCallback wifiNetworkCallback;
    /**
     * Endless pulse on the skeleton placeholder; C and hideSkeleton cancel it and null the field.
     */
    public ObjectAnimator skeletonAnimator;
    /**
     * True only after a fresh creation in L with no saved bundle. runEntranceAnimations clears it
     * on entry, so entrance animations run at most once per view.
     */
    public boolean firstLayout;
    /**
     * Set in L when the view is fresh and a profile is already loaded; runEntranceAnimations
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
     * animateTaskCounts reads F as the committee count and G as the assignment count; a null in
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
            View findViewById = root.findViewById(viewId).findViewById(R.id.taskValue);
            TextView textView = (TextView) findViewById;
            int intValue = target;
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
            if (!ValueAnimator.areAnimatorsEnabled() || intValue <= 0) {
                continue;
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0f, 1f);
            ofFloat.setDuration(1400L);
            ofFloat.addUpdateListener(new CountUpdateListener(textView, intValue));
            textView.setTag(R.id.motion_anim, ofFloat);
            textView.setText(String.format(Locale.ROOT, "%d", Arrays.copyOf(new Object[]{0}, 1)));
            // The attach-state listener is added only once per view and remembered under
            // motion_detach, so repeated calls do not stack listeners.
            if (textView.getTag(R.id.motion_detach) == null) {
                ViewAttachListener viewAttachListener = new ViewAttachListener(0, textView);
                textView.addOnAttachStateChangeListener(viewAttachListener);
                textView.setTag(R.id.motion_detach, viewAttachListener);
            }
            ofFloat.start();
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
            ImageView findViewById = (ImageView) root.findViewById(R.id.securityIcon);
            if (!currentProfile.securityWarnings.isEmpty()) {
                // Shake amplitude is 4 dp in pixels, for example 12 px at density 3.
                float applyDimension = 4.0f * findViewById.getResources().getDisplayMetrics().density;
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0f, 1f);
                ofFloat.setDuration(400L);
                ofFloat.setStartDelay(staggerDelayMs);
                ofFloat.addUpdateListener(new ShakeAnimationListener(findViewById, applyDimension));
                ViewStateFunction viewOperation = ViewStateFunction.RESET_TRANSLATION;
                // A shake still running from an earlier call is cancelled and RESET_TRANSLATION is
                // applied first, so each shake starts from the resting position.
                Object tag = findViewById.getTag(R.id.motion_once);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                viewOperation.invoke(findViewById);
                // With animators disabled, the animator is built but never started, and the icon
                // stays at its reset position.
                if (ValueAnimator.areAnimatorsEnabled()) {
                    ViewAttachListener viewAttachListener = new ViewAttachListener(1, ofFloat);
                    ofFloat.addListener(new OneShotAnimationListener(findViewById, viewAttachListener, ofFloat, viewOperation));
                    findViewById.addOnAttachStateChangeListener(viewAttachListener);
                    findViewById.setTag(R.id.motion_once, ofFloat);
                    ofFloat.start();
                }
            } else {
                // With no warnings, a delayed action for the icon is posted after the same stagger
                // delay, and only when animators are enabled.
                if (ValueAnimator.areAnimatorsEnabled()) {
                    findViewById.postDelayed(new DeferredViewStep(12, findViewById), staggerDelayMs);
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
        int i11 = 0;
        for (KeyedAction action : items) {
            int i2 = i11 + 1;
            // The index counter is checked for overflow past Integer.MAX_VALUE; a negative value
            // ends in a throw rather than a wrong index.
            if (i11 < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(0);
            linearLayout.setGravity(16);
            linearLayout.setMinimumHeight(fragment.dpToPx(48));
            TextView textView2 = new TextView(context);
            textView2.setText(action.label);
            textView2.setTextColor(context.getColor(R.color.text));
            textView2.setTextSize(15.0f);
            linearLayout.addView(textView2, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // The up button is rotated 90 degrees, moves by -1 and is disabled on the first row.
            // The down button uses -90 degrees and +1, and is enabled while the index is below
            // p8.i.F(items).
            linearLayout.addView(createReorderButton(context, fragment, action, i11, items, container, 90.0f, i11 > 0, R.string.quick_move_up, -1), new LinearLayout.LayoutParams(fragment.dpToPx(44), fragment.dpToPx(44)));
            linearLayout.addView(createReorderButton(context, fragment, action, i11, items, container, -90.0f, i11 < kotlin.collections.CollectionsKt.getLastIndex(items), R.string.quick_move_down, 1), new LinearLayout.LayoutParams(fragment.dpToPx(44), fragment.dpToPx(44)));
            container.addView(linearLayout);
            i11 = i2;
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
    public final void onHiddenChanged(boolean z2) {
        super.onHiddenChanged(z2);
        setRingsAnimating(!z2);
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
            NetworkCapabilityCallback networkCapabilityCallback2 = new NetworkCapabilityCallback(map, this);
            NetworkRequest build = new NetworkRequest.Builder().addTransportType(1).build();
            Object a12;
            try {
                connectivityManager.registerNetworkCallback(build, networkCapabilityCallback2);
                a12 = kotlin.Unit.INSTANCE;
            } catch (Throwable e) {
                a12 = kotlin.ResultKt.createFailure(e);
            }
            if (!(a12 instanceof kotlin.Result.Failure)) {
                this.wifiNetworkCallback = networkCapabilityCallback2;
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
            View findViewById = view.findViewById(R.id.homeBellIcon);
            if (findViewById != null) {
                MotionUtils.cancelAnimation(findViewById);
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
        View findViewById = view.findViewById(R.id.homeRefresh);
        this.refreshLayout = (SwipeRefreshLayout) findViewById;
        ((SwipeRefreshLayout) findViewById).setColorSchemeResources(R.color.primary);
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new HomeRefreshListener(5, this));
        view.findViewById(R.id.homeBell).setOnClickListener(new MenuClickListener(this, 6));
        view.findViewById(R.id.homeCalendar).setOnClickListener(new MenuClickListener(this, 7));
        view.findViewById(R.id.homeMenu).setOnClickListener(new MenuClickListener(this, 8));
        view.findViewById(R.id.homeUpdateButton).setOnClickListener(new MenuClickListener(this, 9));
        view.findViewById(R.id.wifiCard).setOnClickListener(new MenuClickListener(this, 10));
        view.findViewById(R.id.wifiCardConnect).setOnClickListener(new MenuClickListener(this, 11));
        updateWifiCard(view, ClientState.AWAY);
        view.findViewById(R.id.quickReorder).setOnClickListener(new MenuClickListener(this, 0));
        view.findViewById(R.id.upcomingAll).setOnClickListener(new MenuClickListener(this, 1));
        view.findViewById(R.id.upcomingAdd).setOnClickListener(new MenuClickListener(this, 2));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pinnedPager);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this.pinnedAdapter);
        // The fling helper is attached only when the pager has no fling listener yet, so a second
        // attach is never attempted.
        if (recyclerView.getOnFlingListener() == null) {
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        RecyclerView.ItemAnimator j0_2 = recyclerView.getItemAnimator();
        if (j0_2 != null) {
            // Both item-animator values are set to 220 ms; updatePinnedCards waits 260 ms after an
            // animated change, a little longer than these.
            j0_2.setRemoveDuration(220L);
            j0_2.setMoveDuration(220L);
        }
        recyclerView.addOnScrollListener(new ScrollSettleListener(view, this));
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.newsList);
        recyclerView2.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView2.setAdapter(this.newsAdapter);
        if (recyclerView2.getOnFlingListener() == null) {
            new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(recyclerView2);
        }
        updateNews(new JSONObject(), view);
        // A saved bundle leaves firstLayout false, so runEntranceAnimations does nothing for a
        // restored view.
        this.firstLayout = bundle == null;
        this.pendingNavReveal = bundle == null && UserSession.userStateFlow.getValue() != null;
        ((NestedScrollView) view.findViewById(R.id.homeScroll)).setOnScrollChangeListener(new HomeScrollListener(this, 8, view));
        view.findViewById(R.id.homeContent).addOnLayoutChangeListener(new LayoutChangeListener(view, this));
        boolean z2 = UserSession.userStateFlow.getValue() == null;
        View findViewById3 = view.findViewById(R.id.homeSkeleton);
        findViewById3.setVisibility(z2 ? 0 : 8);
        // Content is made INVISIBLE rather than GONE while the skeleton shows, so sections keep
        // the positions that runEntranceAnimations later measures.
        view.findViewById(R.id.homeContent).setVisibility(z2 ? 4 : 0);
        if (z2 && ValueAnimator.areAnimatorsEnabled()) {
            // Pulses skeleton alpha between 1 and 0.55 every 700 ms, reversing endlessly, until
            // hideSkeleton or C cancels it.
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(findViewById3, View.ALPHA, 1.0f, 0.55f);
            objectAnimatorOfFloat.setDuration(700L);
            objectAnimatorOfFloat.setRepeatMode(2);
            objectAnimatorOfFloat.setRepeatCount(-1);
            objectAnimatorOfFloat.start();
            this.skeletonAnimator = objectAnimatorOfFloat;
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
        int iV;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pinnedDots);
        linearLayout.removeAllViews();
        int size = ((List) this.pinnedAdapter.items).size();
        if (size < 2) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pinnedPager);
        RecyclerView.LayoutManager n0_2 = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = n0_2 instanceof LinearLayoutManager ? (LinearLayoutManager) n0_2 : null;
        if (linearLayoutManager != null) {
            // First fully visible page, else the first visible one.
            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position >= 0) {
                iV = position;
            } else {
                iV = linearLayoutManager.findFirstVisibleItemPosition();
            }
            if (iV < 0) {
                iV = 0;
            }
        } else {
            iV = 0;
        }
        for (int i11 = 0; i11 < size; i11++) {
            View view2 = new View(requireContext());
            view2.setBackgroundResource(R.drawable.shape_pill);
            app.view.ViewBackgrounds.applyBackground(view2, i11 == iV ? R.color.primaryFill : R.color.border);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(i11 == iV ? 20 : 7), dpToPx(7));
            layoutParams.setMarginStart(dpToPx(3));
            layoutParams.setMarginEnd(dpToPx(3));
            linearLayout.addView(view2, layoutParams);
        }
    }

    public final void updateNews(JSONObject feed, View view) {
        if (view == null) {
            return;
        }
        ArrayList arrayListParseItems = ContextFactory.parseItems(feed, "items");
        String strOptString = feed.optString("more_url");
        this.moreUrl = !kotlin.text.StringsKt.startsWith(strOptString, "https://", false) ? null : strOptString;
        View recyclerView = view.findViewById(R.id.newsList);
        recyclerView.setVisibility(!arrayListParseItems.isEmpty() ? 0 : 8);
        view.findViewById(R.id.newsEmpty).setVisibility(arrayListParseItems.isEmpty() ? 0 : 8);
        View viewFindViewById = view.findViewById(R.id.newsMore);
        viewFindViewById.setVisibility(this.moreUrl == null ? 8 : 0);
        viewFindViewById.setOnClickListener(new MenuClickListener(this, 4));
        FeedAdapter feedAdapter = this.newsAdapter;
        feedAdapter.items = arrayListParseItems;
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
        ArrayList arrayList = profile.pinned;
        int i11 = profile.pinnedMore;
        ArrayList arrayList2 = new ArrayList<>();
        for (Object item : arrayList) {
            if (!this.dismissedIds.contains(((PinnedNotification) item).notification.recipientId)) {
                arrayList2.add(item);
            }
        }
        FeedAdapter feedAdapter = this.pinnedAdapter;
        FeedAdapter observable = feedAdapter;
        List items = (List) feedAdapter.items;
        feedAdapter.items = arrayList2;
        // Index of the first previous card that is missing from the new list, or -1 when none is.
        Iterator it = items.iterator();
        int i12 = 0;
        outer:
        while (true) {
            if (!it.hasNext()) {
                i12 = -1;
                break;
            }
            PinnedNotification previous = (PinnedNotification) it.next();
            // An empty new list stops the scan at the current card, so old [A] and new [] give
            // index 0 and still count as a single removal. An empty old list gives -1 and a full
            // refresh.
            if (arrayList2.isEmpty()) {
                break;
            }
            for (Object obj : arrayList2) {
                if (((PinnedNotification) obj).notification.recipientId == previous.notification.recipientId) {
                    i12++;
                    continue outer;
                }
            }
            break;
        }
        // The sizes must differ by exactly one. The rebuilt-list comparison below also rejects
        // cases where cards changed order.
        boolean z2 = i12 >= 0 && items.size() == arrayList2.size() + 1;
        if (z2) {
            ArrayList arrayList3 = new ArrayList<>();
            int i14 = 0;
            for (Object obj : items) {
                int i15 = i14 + 1;
                if (i14 < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                if (i14 != i12) {
                    arrayList3.add(obj);
                }
                i14 = i15;
            }
            z2 = arrayList3.equals(arrayList2);
        }
        boolean animated = false;
        if (z2 && ValueAnimator.areAnimatorsEnabled()) {
            // d gets the removed index and c gets the range of remaining cards; this path replaces
            // the full refresh in the else branch.
            observable.notifyItemRemoved(i12);
            if (!arrayList2.isEmpty()) {
                observable.notifyItemRangeChanged(0, arrayList2.size(), kotlin.Unit.INSTANCE);
            }
            animated = true;
        } else {
            feedAdapter.notifyDataSetChanged();
        }
        TaskLambda taskLambda = new TaskLambda(this, 1, view);
        // When the last card was animated away, TaskLambda runs 260 ms later, after the pager's
        // item-animator timing; otherwise it runs immediately.
        if (animated && arrayList2.isEmpty()) {
            view.postDelayed(new UiThreadStep(this, 13, taskLambda), 260L);
        } else {
            taskLambda.invoke();
        }
        View viewFindViewById = view.findViewById(R.id.pinnedFooter);
        // The footer shows with two or more cards, or with one card and a positive pinnedMore. One
        // card with pinnedMore of 0 hides it.
        viewFindViewById.setVisibility((arrayList2.size() <= 1 && (arrayList2.isEmpty() || i11 <= 0)) ? 8 : 0);
        TextView textView = (TextView) view.findViewById(R.id.pinnedMore);
        // The extra-count text shows only when cards remain and pinnedMore is positive; its text
        // is formatted even while hidden.
        textView.setVisibility(arrayList2.isEmpty() || i11 <= 0 ? 8 : 0);
        textView.setText(getString(R.string.pinned_more, Integer.valueOf(i11)));
        textView.setOnClickListener(new MenuClickListener(this, 5));
        // After an animated change, a DelayedViewAction follows 260 ms later.
        if (animated) {
            view.postDelayed(new DelayedViewAction(this, view, 1), 260L);
        }
    }

    /**
     * Lays out quick tiles in rows. The column count is how many tile-plus-gap widths fit into the
     * row width plus one gap, passed through ea.l_2.e with bounds 3 and 4. Each tile then gets an
     * equal share of the width left after the gaps. With width 1000 px, a 10 dp gap of 20 px at
     * density 2 and a 200 px tile: (1000 + 20) / 220 = 4 columns, each (1000 - 3 × 20) / 4 = 235
     * px.
     */
    public final void renderQuickTiles(View view, Profile profile) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.quickGrid);
        linearLayout.removeAllViews();
        List<KeyedAction> items = buildQuickItems(profile);
        int iDpToPx = dpToPx(10);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.quick_tile);
        int width = linearLayout.getWidth();
        Integer num = width > 0 ? Integer.valueOf(width) : null;
        // Before layout the container width is 0, so the screen width minus 32 dp stands in for
        // it.
        int iIntValue = num != null ? num.intValue() : (getResources().getDisplayMetrics().widthPixels - dpToPx(32));
        int iCoerceIn = kotlin.ranges.RangesKt.coerceIn((iIntValue + iDpToPx) / (dimensionPixelSize + iDpToPx), 3, 4);
        int i11 = (iIntValue - ((iCoerceIn - 1) * iDpToPx)) / iCoerceIn;
        if (iCoerceIn <= 0) {
            throw new IllegalArgumentException("size " + iCoerceIn + " must be greater than zero.");
        }
        // Split the tiles into rows of iCoerceIn.
        ArrayList rows;
        if (items instanceof RandomAccess) {
            // Rows are cut in order. Ten tiles at four columns give rows of 4, 4 and 2, and room
            // for 10 / 4 + 1 = 3 rows is reserved up front.
            int size = items.size();
            rows = new ArrayList<>(size / iCoerceIn + (size % iCoerceIn == 0 ? 0 : 1));
            for (int start = 0; start >= 0 && start < size; start += iCoerceIn) {
                int count = size - start;
                if (iCoerceIn <= count) {
                    count = iCoerceIn;
                }
                ArrayList row = new ArrayList<>(count);
                for (int k = 0; k < count; k++) {
                    row.add(items.get(k + start));
                }
                rows.add(row);
            }
        } else {
            // Lists without random access are cut through an iterator built from p8.v_2, with size
            // and step both set to the column count; an empty list gives no rows.
            rows = new ArrayList<>();
            rows.addAll(kotlin.collections.CollectionsKt.chunked(items, iCoerceIn));
        }
        int i12 = 0;
        for (Object row : rows) {
            int i13 = i12 + 1;
            if (i12 < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LinearLayout linearLayout2 = new LinearLayout(requireContext());
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(1);
            int i14 = 0;
            for (Object obj : (List) row) {
                int i15 = i14 + 1;
                if (i14 < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                KeyedAction quickItem = (KeyedAction) obj;
                View viewInflate = getLayoutInflater().inflate(R.layout.item_quick_tile, linearLayout2, false);
                ((ImageView) viewInflate.findViewById(R.id.quickIcon)).setImageResource(quickItem.code);
                String str = quickItem.label;
                ((TextView) viewInflate.findViewById(R.id.quickLabel)).setText(str);
                viewInflate.setContentDescription(str);
                viewInflate.setOnClickListener(new ScreenClickListener(3, quickItem));
                // Every tile gets the same computed width and fills the row height, and only tiles
                // after the first get the start gap. A full row is therefore exactly the measured
                // width (4 × 235 + 3 × 20 = 1000), and horizontal centring places a short last row
                // in the middle.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i11, -1);
                if (i14 > 0) {
                    layoutParams.setMarginStart(iDpToPx);
                }
                linearLayout2.addView(viewInflate, layoutParams);
                i14 = i15;
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            // Rows after the first get the same gap as a top margin.
            if (i12 > 0) {
                layoutParams2.topMargin = iDpToPx;
            }
            linearLayout.addView(linearLayout2, layoutParams2);
            i12 = i13;
        }
    }

    /**
     * Sets one task card's icon, value and label, showing an em dash when the count is null. The
     * text is left alone only while a count-up is running toward this same string, so a refresh to
     * the same value lets the animation finish. Any other value cancels the animation and jumps
     * straight to the new text. The description reads label, " · ", value, and a click runs thunk
     * through ActionClickListener.
     */
    public final void bindTaskCard(View view, Integer num, int i11, SystemStyle systemStyle, kotlin.jvm.functions.Function0 thunk) {
        ((ImageView) view.findViewById(R.id.taskIcon)).setImageResource(systemStyle.icon);
        String str;
        if (num != null) {
            str = String.format(Locale.ROOT, "%d", Arrays.copyOf(new Object[]{num}, 1));
        } else {
            str = "—";
        }
        TextView textView = (TextView) view.findViewById(R.id.taskValue);
        Object tag = textView.getTag(R.id.motion_anim);
        ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
        if (valueAnimator == null || !valueAnimator.isRunning() || !Intrinsics.areEqual(textView.getTag(R.id.motion_final), str)) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            textView.setText(str);
        }
        ((TextView) view.findViewById(R.id.taskLabel)).setText(i11);
        view.setContentDescription(getString(i11) + " · " + str);
        view.setOnClickListener(new ActionClickListener(thunk, 1));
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
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("settings", 0);
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            editorEdit.remove("hotspot_error").remove("hotspot_error_at");
            editorEdit.apply();
        }
        View viewFindViewById = view.findViewById(R.id.wifiCardIconBox);
        app.view.ViewBackgrounds.applyBackground(viewFindViewById, state == ClientState.CONNECTED ? R.color.iconGreen : R.color.iconAccent);
        ((WaveRings) view.findViewById(R.id.wifiWaves)).setActive(state == ClientState.CONNECTED && !this.wifiConnecting);
        if (this.lastWifiError != null || state != ClientState.NOT_LOGGED_IN) {
            error = this.lastWifiError;
        } else {
            SharedPreferences sharedPreferences2 = context.getApplicationContext().getSharedPreferences("settings", 0);
            long j11 = sharedPreferences2.getLong("hotspot_error_at", 0L);
            // A saved time of 0 means nothing was saved, and a negative age, as after the clock
            // moves back, also discards the error. An error saved 10 minutes ago has an age of 600
            // 000 ms, well inside the limit.
            long jCurrentTimeMillis = System.currentTimeMillis() - j11;
            // A saved hotspot error is shown for up to 30 minutes.
            if (j11 != 0 && jCurrentTimeMillis >= 0 && jCurrentTimeMillis <= 1800000L) {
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
        String string;
        if (this.wifiConnecting) {
            string = getString(R.string.wifi_connecting);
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
            string = getString(titleRes);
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
            string = getString(statusRes);
        }
        TextView textView = (TextView) view.findViewById(R.id.wifiCardState);
        textView.setText(string);
        // The colour is muted while connecting, danger for any error, warning for PRIVATE_MAC and
        // muted otherwise.
        textView.setTextColor(context.getColor(this.wifiConnecting ? R.color.heroMuted : error != null ? R.color.onHeroDanger : state == ClientState.PRIVATE_MAC ? R.color.onHeroWarn : R.color.heroMuted));
        view.findViewById(R.id.wifiCard).setContentDescription(getString(R.string.wifi_card_title) + " · " + string);
        boolean z2 = state == ClientState.NOT_LOGGED_IN || state == ClientState.PRIVATE_MAC;
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.wifiCardConnect);
        materialButton.setVisibility(z2 ? 0 : 8);
        materialButton.setEnabled(!this.wifiConnecting);
        materialButton.setText(state == ClientState.PRIVATE_MAC ? R.string.wifi_mac_fix : R.string.wifi_connect);
        View viewFindViewById2 = view.findViewById(R.id.wifiCardChevron);
        viewFindViewById2.setVisibility(z2 ? 8 : 0);
        ImageView imageView = (ImageView) view.findViewById(R.id.wifiCardIcon);
        // The Wi-Fi-off icon is used only for AWAY with no login running and no error.
        boolean z3 = state == ClientState.AWAY && !this.wifiConnecting && error == null;
        imageView.setImageResource(z3 ? R.drawable.ic_wifi_off : R.drawable.ic_wifi);
    }

    @Override
    public final void onTabReselected() {
        NestedScrollView nestedScrollView;
        View view = getView();
        if (view != null && (nestedScrollView = (NestedScrollView) view.findViewById(R.id.homeScroll)) != null) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    public final int dpToPx(int i11) {
        // The cast truncates toward zero: 7 dp at density 2.625 is 18.375, stored as 18.
        return (int) (i11 * getResources().getDisplayMetrics().density);
    }

    public final void hideSkeleton(View view) {
        // Entrance animations run first, with awayFromAlarm set to true. The rest happens only
        // while the skeleton is still VISIBLE, so repeat calls do nothing more. Content is made
        // visible at alpha 0 and crossfades with the skeleton over 180 ms, and ViewEndAction runs
        // when the skeleton's fade ends.
        runEntranceAnimations(view, true);
        View viewFindViewById = view.findViewById(R.id.homeSkeleton);
        if (viewFindViewById.getVisibility() != 0) {
            return;
        }
        Animator animator = this.skeletonAnimator;
        if (animator != null) {
            animator.cancel();
        }
        this.skeletonAnimator = null;
        View viewFindViewById2 = view.findViewById(R.id.homeContent);
        viewFindViewById2.setAlpha(0.0f);
        viewFindViewById2.setVisibility(0);
        viewFindViewById2.animate().alpha(1.0f).setDuration(180L).start();
        viewFindViewById.animate().alpha(0.0f).setDuration(180L).withEndAction(new ViewEndAction(viewFindViewById, 0)).start();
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
        int[] iArr = new int[2];
        scroll.getLocationInWindow(iArr);
        int i11 = iArr[1];
        int height = (scroll.getHeight() + i11) - dpToPx(20);
        view.getLocationInWindow(iArr);
        return iArr[1] - view.getTranslationY() < height;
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
     * staggered and shifted by two slots when awayFromAlarm is true. The rest are set to alpha 0
     * and queued for revealPendingCards, or shown straight away when animators are disabled.
     */
    public final void runEntranceAnimations(View rootView, boolean awayFromAlarm) {
        if (this.firstLayout) {
            this.firstLayout = false;
            if (rootView.isLaidOut() && !rootView.isLayoutRequested()) {
                if (isAdded()) {
                    ViewGroup sections = (ViewGroup) rootView.findViewById(R.id.homeSections);
                    List listChildren = kotlin.collections.CollectionsKt.listOf(rootView.findViewById(R.id.homeHeader));
                    List list = kotlin.collections.CollectionsKt.plus((java.util.Collection) listChildren, kotlin.sequences.SequencesKt.filter(androidx.core.view.ViewGroupKt.getChildren(sections), ViewStateFunction.VISIBLE));
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : list) {
                        if (isVisibleInScroll(rootView, (View) obj)) {
                            arrayList.add(obj);
                        }
                    }
                    List listMinus = kotlin.collections.CollectionsKt.minus((Iterable) list, (Iterable) kotlin.collections.CollectionsKt.toSet(arrayList));
                    ArrayList<View> pending = this.pendingRevealViews;
                    pending.clear();
                    MotionUtils.staggerFadeIn(awayFromAlarm ? 2 : 0, arrayList);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        Iterator it = listMinus.iterator();
                        while (it.hasNext()) {
                            ((View) it.next()).setAlpha(0.0f);
                        }
                        kotlin.collections.CollectionsKt.toCollection(listMinus, pending);
                    } else {
                        MotionUtils.staggerFadeIn(0, listMinus);
                    }
                    animateTaskCounts(rootView, this);
                    int offset = awayFromAlarm ? 2 : 0;
                    int i11 = 0;
                    Iterator it2 = arrayList.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            i11 = -1;
                            break;
                        }
                        if (hasSecurityCard((View) it2.next())) {
                            break;
                        }
                        i11++;
                    }
                    if (i11 >= 0) {
                        // The shake waits (index + offset) × 110 ms: with the security card as the
                        // third visible section and an offset of 2, that is (2 + 2) × 110 = 440
                        // ms.
                        animateSecurityIcon(rootView, (i11 + offset) * 110L);
                    }
                    // The bell pop is forced only when awayFromAlarm is false.
                    updateBellBadge(rootView, !awayFromAlarm);
                    if (awayFromAlarm && this.pendingNavReveal) {
                        this.pendingNavReveal = false;
                        Activity activity = getActivity();
                        if (activity != null) {
                            View viewFindViewById2 = activity.findViewById(R.id.bottomNav);
                            if (viewFindViewById2 != null) {
                                // Bottom navigation fades in after the visible sections: with 5 of
                                // them, (5 + 2) × 110 + 150 = 920 ms.
                                MotionUtils.fadeIn(viewFindViewById2, (arrayList.size() + 2) * 110L + 150L);
                            }
                        }
                    }
                }
                return;
            }
            rootView.addOnLayoutChangeListener(new CardLayoutListener(this, rootView, awayFromAlarm));
        }
    }

    /**
     * Works over four ring views and does nothing while l0 is null. Enabling cancels any running
     * animator, resets scale to 1 and alpha to 0, then attaches an endlessly repeating 2 s
     * animator driven by AnimationFrameHandler. With animators disabled, the rings stay at alpha
     * 0. Disabling only cancels the animator stored under motion_anim.
     */
    public final void setRingsAnimating(boolean enabled) {
        View view = getView();
        if (view != null) {
            Iterator it = kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.tasksRing, R.id.quickRing, R.id.upcomingRing, R.id.newsRing}).iterator();
            while (it.hasNext()) {
                View viewFindViewById = view.findViewById(((Number) it.next()).intValue());
                ValueAnimator valueAnimator = null;
                if (enabled) {
                    Object tag = viewFindViewById.getTag(R.id.motion_anim);
                    if (tag instanceof ValueAnimator) {
                        valueAnimator = (ValueAnimator) tag;
                    }
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    viewFindViewById.setScaleX(1.0f);
                    viewFindViewById.setScaleY(1.0f);
                    viewFindViewById.setAlpha(0.0f);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                        valueAnimatorOfFloat.setDuration(2000L);
                        valueAnimatorOfFloat.setRepeatCount(-1);
                        valueAnimatorOfFloat.addUpdateListener(new AnimationFrameHandler(viewFindViewById, 2));
                        MotionUtils.attachAnimator(viewFindViewById, valueAnimatorOfFloat);
                    }
                } else {
                    Object tag2 = viewFindViewById.getTag(R.id.motion_anim);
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
     * id 0 and falls back to the project's own name. The result goes through p8.h_2.X with an
     * AspectRatioComparator built over the saved key order and the list itself.
     */
    public final List<KeyedAction> buildQuickItems(Profile profile) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList<>();
        for (Object project : profile.projects) {
            if (!((Project) project).slug.equals("accounts")) {
                arrayList2.add(project);
            }
        }
        for (Object obj : arrayList2) {
            Project project2 = (Project) obj;
            kotlin.Pair styleAndName;
            switch (project2.slug) {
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
            int iIntValue = ((Number) styleAndName.getSecond()).intValue();
            String string = "sys:".concat(project2.slug);
            int i12 = style.icon;
            String strH;
            if (iIntValue != 0) {
                strH = getString(iIntValue);
            } else {
                strH = project2.name;
            }
            arrayList.add(new KeyedAction(string, i12, strH, new TaskLambda(this, 2, project2)));
        }
        String compose = (String) profile.links.get("compose");
        if (compose != null) {
            String string2 = getString(R.string.qa_send);
            MainMessageAction mainMessageAction = new MainMessageAction(this, compose);
            arrayList.add(new KeyedAction("send", R.drawable.ic_send, string2, mainMessageAction));
        }
        String string3 = getString(R.string.quick_guides);
        TabNavigationAction tabNavigationAction = new TabNavigationAction(this, 0);
        arrayList.add(new KeyedAction("guides", R.drawable.ic_book, string3, tabNavigationAction));
        String string4 = getString(R.string.qa_settings);
        TabNavigationAction tabNavigationAction2 = new TabNavigationAction(this, 1);
        arrayList.add(new KeyedAction("settings", R.drawable.ic_sliders, string4, tabNavigationAction2));
        SharedPreferences sharedPreferences = requireContext().getApplicationContext().getSharedPreferences("settings", 0);
        String string5 = sharedPreferences.getString("quick_order", null);
        // Saved order: comma-separated keys, blank entries skipped.
        List order;
        // A saved value of "send,,sys:clinic" yields the keys send and sys:clinic. With nothing
        // saved, p8.p_2.F is passed as the order instead.
        if (string5 != null) {
            ArrayList keys = new ArrayList<>();
            for (Object key : kotlin.text.StringsKt.split(string5, new char[]{','}, false, 0)) {
                if (!kotlin.text.StringsKt.isBlank((String) key)) {
                    keys.add(key);
                }
            }
            order = keys;
        } else {
            order = kotlin.collections.CollectionsKt.emptyList();
        }
        return kotlin.collections.CollectionsKt.sortedWith(arrayList, new AspectRatioComparator(order, arrayList));
    }

    /**
     * Ignored while a login runs, so no refresh starts during it. Otherwise it cancels the
     * previous refresh so that only one is tracked, then stores the new job. The network may be
     * null, as when H calls it.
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
     * each one is revealed only once. It returns early when the queue is empty or the u() check
     * fails. If a revealed section holds the security card, its icon shakes with no delay, and the
     * search stops at the first match.
     */
    public final void revealPendingCards(View rootView) {
        ArrayList<View> pending = this.pendingRevealViews;
        if (pending.isEmpty() || !isAdded()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : pending) {
            if (isVisibleInScroll(rootView, (View) obj)) {
                arrayList.add(obj);
            }
        }
        if (arrayList.isEmpty()) {
            return;
        }
        pending.removeAll(kotlin.collections.CollectionsKt.toSet(arrayList));
        MotionUtils.staggerFadeIn(0, arrayList);
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (hasSecurityCard((View) it.next())) {
                animateSecurityIcon(rootView, 0L);
                return;
            }
        }
    }

    /**
     * Keeps the bell swinging while there are unread items, v() is false and the view lifecycle is
     * at least STARTED; in every other case the swing is cancelled at the end. A running swing is
     * kept unless animate forces a restart. The count badge pops only when it is visible and the
     * count rose above lastBellCount, or animate is set. With lastBellCount at 3 and 1 unread, the
     * stored value drops to 1, so a later count of 2 pops.
     */
    public final void updateBellBadge(View rootView, boolean animate) {
        int iIntValue = ((Number) UserSession.unreadCountFlow.getValue()).intValue();
        View viewFindViewById = rootView.findViewById(R.id.homeBellIcon);
        int previousCount = lastBellCount;
        if (iIntValue < previousCount) {
            lastBellCount = iIntValue;
        }
        if (iIntValue > 0 && !isHidden()) {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                Object tag = viewFindViewById.getTag(R.id.motion_anim);
                ValueAnimator valueAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
                if (valueAnimator == null || !valueAnimator.isStarted() || animate) {
                    MotionUtils.cancelAnimation(viewFindViewById);
                    viewFindViewById.setRotation(0.0f);
                    if (ValueAnimator.areAnimatorsEnabled()) {
                        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // One swing cycle lasts 2.5 s, starts after 500 ms and repeats endlessly.
                        valueAnimatorOfFloat.setDuration(2500L);
                        valueAnimatorOfFloat.setStartDelay(500L);
                        valueAnimatorOfFloat.setRepeatCount(-1);
                        valueAnimatorOfFloat.setInterpolator(null);
                        valueAnimatorOfFloat.addUpdateListener(new AnimationFrameHandler(viewFindViewById, 0));
                        MotionUtils.attachAnimator(viewFindViewById, valueAnimatorOfFloat);
                    }
                }
                if (iIntValue > previousCount || animate) {
                    lastBellCount = iIntValue;
                    View viewFindViewById2 = rootView.findViewById(R.id.homeBellCount);
                    if (viewFindViewById2.getVisibility() != 0) {
                        viewFindViewById2 = null;
                    }
                    if (viewFindViewById2 != null) {
                        ValueAnimator valueAnimatorOfFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                        valueAnimatorOfFloat2.setDuration(250L);
                        valueAnimatorOfFloat2.setStartDelay(500L);
                        valueAnimatorOfFloat2.addUpdateListener(new AnimationFrameHandler(viewFindViewById2, 1));
                        ViewStateFunction viewOperation = ViewStateFunction.RESET_SCALE;
                        Object tag2 = viewFindViewById2.getTag(R.id.motion_once);
                        ValueAnimator valueAnimator2 = tag2 instanceof ValueAnimator ? (ValueAnimator) tag2 : null;
                        if (valueAnimator2 != null) {
                            valueAnimator2.cancel();
                        }
                        // Any earlier pop is cancelled and RESET_SCALE applied, then the scale is
                        // set to 0 so the 250 ms pop grows from nothing after its 500 ms delay.
                        viewOperation.invoke(viewFindViewById2);
                        if (ValueAnimator.areAnimatorsEnabled()) {
                            ViewAttachListener viewAttachListener = new ViewAttachListener(1, valueAnimatorOfFloat2);
                            valueAnimatorOfFloat2.addListener(new OneShotAnimationListener(viewFindViewById2, viewAttachListener, valueAnimatorOfFloat2, viewOperation));
                            viewFindViewById2.addOnAttachStateChangeListener(viewAttachListener);
                            viewFindViewById2.setTag(R.id.motion_once, valueAnimatorOfFloat2);
                            viewFindViewById2.setScaleX(0.0f);
                            viewFindViewById2.setScaleY(0.0f);
                            valueAnimatorOfFloat2.start();
                        }
                    }
                }
                return;
            }
        }
        MotionUtils.cancelAnimation(viewFindViewById);
    }

    /**
     * Does nothing without a loaded profile. The list from buildQuickItems goes through p8.h_2.b0,
     * and that one list object is handed to both populateReorderList and QuickOrderSaveListener,
     * so the rows and Save work on the same list. The rows sit inside a ScrollView so long lists
     * stay reachable, and Cancel has no listener.
     */
    public final void showQuickReorderDialog() {
        Profile profile = (Profile) UserSession.userStateFlow.getValue();
        if (profile == null) {
            return;
        }
        ArrayList arrayListH0 = new ArrayList(buildQuickItems(profile));
        Context contextY0 = requireContext();
        LinearLayout linearLayout = new LinearLayout(contextY0);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(20), dpToPx(4), dpToPx(12), 0);
        populateReorderList(linearLayout, contextY0, arrayListH0, this);
        com.google.android.material.dialog.MaterialAlertDialogBuilder b_2Var = new com.google.android.material.dialog.MaterialAlertDialogBuilder(contextY0);
        b_2Var.setTitle(R.string.quick_reorder_title);
        ScrollView scrollView = new ScrollView(contextY0);
        scrollView.addView(linearLayout);
        b_2Var.setView(scrollView);
        b_2Var.setPositiveButton(R.string.save, new QuickOrderSaveListener(contextY0, arrayListH0, this));
        b_2Var.setNegativeButton(R.string.cancel, null);
        b_2Var.show();
    }

    /**
     * Launches BackgroundStep with the application context and 2 in the same way H launches it with 1.
     */
    public final void refreshAppData() {
        Context applicationContext = requireContext().getApplicationContext();
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundStep(applicationContext, null, 2));
    }

}
