/*
 * Suspend-state holder for PushTokenManager.uploadPushToken: on resume it saves the incoming
 * value, sets label's top bit and calls uploadPushToken again with null arguments and itself.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadPushTokenContinuation extends ContinuationImpl {
   public Context context;
   public String token;
   public Object result;
   public int label;
   public final PushTokenManager owner;

   public UploadPushTokenContinuation(PushTokenManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.uploadPushToken((Context)null, (String)null, this);
   }
}
