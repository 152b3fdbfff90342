/*
 * Supplies values on demand, choosing by variant: RANDOM_KEY yields fresh random bytes rendered
 * through HexByteFormatter, while CONFIG builds a t_2 with h and i cleared and wraps it in u_2.
 */
package app.lock;

import b9.Function0;

import c9.Lambda;

import java.security.SecureRandom;

import w9.t_2;
import w9.u_2;

public final class SecretProvider extends Lambda implements Function0 {
   public static final SecretProvider RANDOM_KEY = new SecretProvider(0, 0);
   public static final SecretProvider CONFIG = new SecretProvider(0, 1);
   public final int variant;

   public SecretProvider(int arity, int variant) {
      super(arity);
      this.variant = variant;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // 32 random bytes as a lowercase hex string
            byte[] random = new byte[32];
            // SecureRandom fills the array anew on each invoke, so every call produces a new
            // random value.
            new SecureRandom().nextBytes(random);
            return p8.g_2.a0(random, HexByteFormatter.INSTANCE);
         default:
            t_2 builder = new t_2();
            builder.h = false;
            builder.i = false;
            return new u_2(builder);
      }
   }
}
