/*
 * Creates SECRET once, when the class loads, from the RANDOM_KEY provider.
 */
package app.lock;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SecretHolder {
   public static final Lazy SECRET;

   static {
      SECRET = LazyKt.lazy(SecretProvider.RANDOM_KEY);
   }
}
