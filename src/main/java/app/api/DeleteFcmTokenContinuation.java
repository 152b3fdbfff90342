/*
 * Suspend-state holder for PushTokenManager.deleteFcmToken: each resume stores the value, sets
 * label's top bit and re-enters deleteFcmToken with a null Context and itself.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteFcmTokenContinuation extends ContinuationImpl {
   public Context context;
   public Object result;
   public int label;
   public final PushTokenManager owner;

   public DeleteFcmTokenContinuation(PushTokenManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.deleteFcmToken((Context)null, this);
   }
}
