/*
 * Suspend-state holder for UserSession.refreshUser: on resume it saves the incoming value, sets
 * label's top bit and re-enters refreshUser with a null Context and itself as continuation.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshUserContinuation extends ContinuationImpl {
   public UserSession owner;
   public Context context;
   public Object result;
   public int label;
   public final UserSession outer;

   public RefreshUserContinuation(UserSession outer, ContinuationImpl completion) {
      super(completion);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.outer.refreshUser((Context)null, this);
   }
}
