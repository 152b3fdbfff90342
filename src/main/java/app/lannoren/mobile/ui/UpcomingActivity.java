/*
 * Shows the upcoming screen with a top bar, a back button and pull to refresh.
 * ScreenActionCoroutine is launched on every onResume, so its work runs again whenever the screen
 * comes back to the foreground. The swipe listener is given both the SwipeRefreshLayout and this
 * activity. playEntranceAnimation fades in a layout's children at most once per instance, and
 * waits for layout when the views are not yet measured.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lannoren.mobile.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.LayoutChangeHandler;
import app.mobile.ui.MotionUtils;
import app.mobile.ui.ViewStateFunction;

import actions.ScreenActionCoroutine;

/**
 * The upcoming appointments in their own screen, with pull to refresh.
 */
public final class UpcomingActivity extends BaseTabActivity {
    public static final int NO_VALUE;
    /** The stagger fade runs only once per Activity instance. */
    public boolean animated;
    public final int activeTabId;

    static {
        NO_VALUE = 0;
    }

    public UpcomingActivity() {
        activeTabId = R.id.tab_home;
    }

    /**
     * Truncates toward zero. For example, 16 dp at density 2.75 gives 44 px, and 1 dp at density
     * 1.5 gives 1 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void playEntranceAnimation(LinearLayout layout) {
        // The flag is set before the layout check, so even a deferred animation counts as played
        // and later calls return at once.
        if (animated) {
            return;
        }
        animated = true;
        if (layout.isLaidOut() && !layout.isLayoutRequested()) {
            // Each child of the layout is passed through ViewStateFunction.CARD, and the resulting
            // list goes to staggerFadeIn.
            Sequence children = ViewGroupKt.getChildren(layout);
            ViewStateFunction operation = ViewStateFunction.CARD;
            MotionUtils.staggerFadeIn(0, SequencesKt.toList(SequencesKt.map(children, operation)));
            return;
        }
        // When the layout is not yet laid out, the handler runs after layout instead, so the views
        // are measured when they fade.
        layout.addOnLayoutChangeListener(new LayoutChangeHandler(1, layout));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);
        View root = findViewById(R.id.upRoot);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        BaseTabActivity.styleSystemBars(this, root, 0, null, 6);

        // Top bar: back button + title.
        View bar = findViewById(R.id.upBar);
        ((TextView) bar.findViewById(R.id.topBarTitle))
                .setText(R.string.home_upcoming);
        bar.findViewById(R.id.topBarBack).setOnClickListener(v -> finish());

        // Pull to refresh.
        SwipeRefreshLayout swipe = findViewById(R.id.upRefresh);
        swipe.setColorSchemeResources(R.color.primary);
        swipe.setOnRefreshListener(() -> {
            swipe.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            load();
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen starts it again.
        load();
    }

    /** Fetches the upcoming items and rebuilds the sections; it also ends a pull to refresh. */
    public final void load() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new ScreenActionCoroutine(this, null, 6));
    }

    @Override
    public final Integer getActiveTabId() {
        return activeTabId;
    }
}
