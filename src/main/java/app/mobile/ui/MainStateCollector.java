/*
 * Reacts to an incoming value for MainActivity, with kind choosing how obj is read. Kind 0 reads
 * it as a Profile and replays a stored pending intent, and kind 1 sets the nav badge from the
 * profile's badge count. Any other kind shows an IncomingPush as a tappable banner. Every case
 * works only through the activity's fields and views and returns the same Unit.INSTANCE value.
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.api.IncomingPush;
import app.api.Profile;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.PillBar;
import app.widgets.GuidesTabDot;

public final class MainStateCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final int kind;
    public final MainActivity activity;

    public MainStateCollector(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Profile profile = (Profile) obj;
                // The profile itself is never read here; its arrival is only the moment to handle
                // an intent left in launchIntent.
                Intent intent = mainActivity.launchIntent;
                if (intent != null) {
                    mainActivity.handleIntent(intent);
                    // Clearing the field after handling means a saved intent runs at most once,
                    // however many profiles arrive later.
                    mainActivity.launchIntent = null;
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Profile current = (Profile) obj;
                PillBar nav = mainActivity.nav;
                if (nav != null) {
                    // A null profile counts as a badge count of 0, so setVisible gets false; a
                    // count of 3 gives true, and 0 or less gives false.
                    GuidesTabDot.setVisible(nav, (current != null ? current.newGuides : 0) > 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                IncomingPush push = (IncomingPush) obj;
                Handler handler = mainActivity.bannerHandler;
                ((TextView) mainActivity.findViewById(R.id.bannerTitle)).setText(push.title);
                ((TextView) mainActivity.findViewById(R.id.bannerBody)).setText(push.body);
                View banner = mainActivity.banner;
                if (banner == null) {
                    // A missing banner view ends in throw null, which raises a
                    // NullPointerException, and the same check is repeated before each later use
                    // of the field.
                    Intrinsics.throwUninitializedPropertyAccessException("banner");
                    throw null;
                }
                // Tapping the banner runs ItemClickListener with code 11 and this push, so each new push
                // replaces the previous listener.
                banner.setOnClickListener(new ItemClickListener(mainActivity, 11, push));
                View shownBanner = mainActivity.banner;
                if (shownBanner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("banner");
                    throw null;
                }
                shownBanner.setVisibility(View.VISIBLE);
                View animatedBanner = mainActivity.banner;
                if (animatedBanner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("banner");
                    throw null;
                }
                animatedBanner.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.banner_in));
                // Restart the timer that hides the banner again
                handler.removeCallbacksAndMessages(null);
                // Clearing every pending callback first means back-to-back pushes keep the banner
                // up for 6000 ms after the latest push, not the first.
                handler.postDelayed(new BannerHideRunnable(mainActivity, 1), 6000L);
                return kotlin.Unit.INSTANCE;
        }
    }
}
