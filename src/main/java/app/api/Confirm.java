/*
 * InstallState case that wraps an Intent. Two Confirm objects are equal exactly when their intents
 * compare equal, and hashCode delegates to the intent, so the intent must be non-null.
 */
package app.api;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class Confirm extends InstallState {
   public final Intent intent;

   public Confirm(Intent intent) {
      this.intent = intent;
   }

   @Override
   public final boolean equals(Object other) {
      // A non-identical object falls through to the intent comparison, and another type or a
      // mismatched intent reaches the final return false.
      if (this != other) {
         if (other instanceof Confirm) {
            Confirm confirm = (Confirm)other;
            if (Intrinsics.areEqual(this.intent, confirm.intent)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      return this.intent.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Confirm(intent=");
      builder.append(this.intent);
      builder.append(")");
      return builder.toString();
   }
}
