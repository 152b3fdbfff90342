/*
 * Bundles several unrelated zero-argument tasks in one Function0 class. invoke picks the task by
 * caseId and casts owner and argument to the types that case expects, so a mismatched pair fails
 * with ClassCastException. Case 0 builds a preferences file path, 1 toggles the pinned pager
 * against its empty view, 2 opens a project URL, 3 removes a CheckmarkView from its parent, 4
 * opens a Uri externally, and any other id runs a regex search.
 */
package app.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.api.Project;
import app.lock.LinkValidator;
import app.mobile.ui.CheckmarkView;
import app.mobile.ui.HomeFragment;
import app.mobile.ui.HostActivity;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.web.WebPageController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import java.io.File;
import java.util.List;

public final class TaskLambda extends Lambda implements Function0 {
    public final int caseId;
    public final Object owner;
    public final Object argument;

    public TaskLambda(Object owner, int caseId, Object argument) {
        super(0);
        this.caseId = caseId;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (caseId) {
            case 0:
                Context context = (Context) owner;
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                // The DataStore file of a preferences name (a library body: DataStoreDelegate, its
                // only user, copies DataStore internals and stays out of the build).
                String name = (String) argument;
                Intrinsics.checkNotNullParameter(name, "name");
                String fileName = Intrinsics.stringPlus(name, ".preferences_pb");
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                // For the name "settings" this yields filesDir/datastore/settings.preferences_pb,
                // resolved against the application context of the given context.
                return new File(context.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", fileName));
            case 1:
                View view = (View) argument;
                List list = ((HomeFragment) owner).pinnedAdapter.items;
                int size = list.size();
                boolean hasPinned = false;
                if (size > 0) {
                    hasPinned = true;
                }
                HomeFragment homeFragment = (HomeFragment) owner;
                View pager = view.findViewById(R.id.pinnedPager);
                Intrinsics.checkNotNullExpressionValue(pager, "findViewById(...)");
                // Exactly one of the pager and the empty view is visible: the pager when at least
                // one pinned item exists, the empty view otherwise.
                pager.setVisibility(hasPinned ? View.VISIBLE : View.GONE);
                View emptyView = view.findViewById(R.id.pinnedEmpty);
                Intrinsics.checkNotNullExpressionValue(emptyView, "findViewById(...)");
                emptyView.setVisibility(hasPinned ? View.GONE : View.VISIBLE);
                homeFragment.updatePinnedDots(view);
                return Unit.INSTANCE;
            case 2:
                // Requires the fragment's activity to be a MainActivity; any other host fails the
                // cast.
                HostActivity hostActivity = (HostActivity) ((HomeFragment) owner).requireActivity();
                String url = ((Project) argument).url;
                ((MainActivity) hostActivity).openUrl(url);
                return Unit.INSTANCE;
            case 3:
                ((ViewGroup) owner).removeView((CheckmarkView) argument);
                return Unit.INSTANCE;
            case 4:
                Context activityContext = ((WebPageController) owner).activity;
                Uri uri = (Uri) argument;
                // Starts an ACTION_VIEW with the BROWSABLE category only when
                // LinkValidator.isSafeScheme accepts the uri. An exception from startActivity is
                // dropped, so the task still returns Unit.
                if (LinkValidator.isSafeScheme(uri)) {
                    try {
                        activityContext.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
                    } catch (Exception e) {
                    }
                }
                return Unit.INSTANCE;
            default:
                Regex regex = (Regex) owner;
                CharSequence input = (CharSequence) argument;
                Intrinsics.checkNotNullParameter(input, "input");
                // Searches from index 0 and returns the first MatchResult, or null when nothing
                // matches.
                return regex.find(input, 0);
        }
    }
}
