/*
 * On every activity creation, calls ReportFragmentHooks.injectIfNeededIn so that activity gets its tagged ReportFragment.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class ReportFragmentInjector extends EmptyActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ReportFragmentHooks.injectIfNeededIn(activity);
    }
}
