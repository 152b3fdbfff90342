/*
 * On every activity creation, calls s0_2.b so that activity gets its tagged u0_2 fragment.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import checks.Intrinsics;

public final class s_2 extends h_2 {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int i = u0_2.G;
        s0_2.b(activity);
    }
}
