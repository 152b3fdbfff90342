/*
 * Completion listener that turns a finished Task into a resumption of a suspended
 * coroutine, and mode decides how failure is reported.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import kotlinx.coroutines.CancellableContinuation;

public final class TaskCallback implements OnCompleteListener {
   public final CancellableContinuation continuation;
   public final int mode;

   public TaskCallback(CancellableContinuation continuation, int mode) {
      this.mode = mode;
      this.continuation = continuation;
   }

   @Override
   public final void onComplete(Task task) {
      // Mode 0 resumes with the task result on success and with null on any failure or cancel, so
      // the waiting side cannot tell those cases apart.
      switch(this.mode) {
      case 0:
         Intrinsics.checkNotNullParameter(task, "task");
         CancellableContinuation continuation = this.continuation;
         Object result;
         if (task.isSuccessful()) {
            result = task.getResult();
         } else {
            result = null;
         }

         continuation.resumeWith(result);
         return;
      default:
         // Other modes check the exception first. An error resumes with an error result built by
         // ResultKt, a cancel cancels the continuation, and otherwise the result is passed on.
         Exception exception = task.getException();
         if (exception == null) {
            if (task.isCanceled()) {
               this.continuation.cancel((Throwable)null);
            } else {
               this.continuation.resumeWith(task.getResult());
            }
         } else {
            this.continuation.resumeWith(ResultKt.createFailure(exception));
         }
         return;
      }
   }
}
