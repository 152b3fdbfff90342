/*
 * Suspend-state holder for LogoutManager.logout: on resume it stores the value, sets label's top
 * bit and re-enters logout with a null Context, false, and itself.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LogoutManagerContinuation extends ContinuationImpl {
   public Context context;
   public Object result;
   public int label;
   public final LogoutManager owner;

   public LogoutManagerContinuation(LogoutManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.logout((Context)null, false, this);
   }
}
