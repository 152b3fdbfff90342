/*
 * a forwards an event to the activity's lifecycle only when the activity is a w_2 whose f() is a
 * y_2, and does nothing otherwise; b attaches one u0_2 under a fixed tag.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import checks.Intrinsics;

public abstract class s0_2 {
    public static void a(Activity activity, n_2 event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (activity instanceof w_2) {
            p_2 lifecycle = ((w_2) activity).f();
            if (lifecycle instanceof y_2) {
                ((y_2) lifecycle).q(event);
            }
        }
    }

    public static void b(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new u0_2.a_2());
        }
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup keeps repeated calls from adding a second fragment;
        // executePendingTransactions makes the add take effect before b returns.
        if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new u0_2(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            manager.executePendingTransactions();
        }
    }
}
