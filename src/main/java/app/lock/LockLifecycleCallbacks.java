/*
 * Activity lifecycle listener whose only action is handing each newly created activity to
 * b6.c_2.o; every other callback just checks its arguments for null and returns.
 */
package app.lock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import c9.Intrinsics;

public final class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Runs on creation, before the activity is started or resumed, so whatever b6.c_2.o applies
      // is in place before the activity first shows; the saved-state bundle is ignored and may be
      // null.
      b6.c_2.o(activity);
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }
}
