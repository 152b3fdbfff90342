/*
 * Suspend-state holder for PushTokenManager.resetPushToken: on resume it records the value, sets
 * label's top bit and re-enters resetPushToken with a null Context and itself.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResetPushTokenContinuation extends ContinuationImpl {
   public Object deviceToken;
   public Context context;
   public Object result;
   public int label;
   public final PushTokenManager owner;

   public ResetPushTokenContinuation(PushTokenManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.resetPushToken((Context)null, this);
   }
}
