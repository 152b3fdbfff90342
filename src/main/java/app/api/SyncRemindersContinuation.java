/*
 * Suspend-state holder for ReminderSync.syncReminders: on resume it stores the value, sets label's
 * top bit and re-enters syncReminders with a null Context and itself.
 */
package app.api;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncRemindersContinuation extends ContinuationImpl {
   public ReminderSync owner;
   public Context context;
   public Object result;
   public int label;
   public final ReminderSync outer;

   public SyncRemindersContinuation(ReminderSync outer, ContinuationImpl completion) {
      super(completion);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.outer.syncReminders((Context)null, this);
   }
}
