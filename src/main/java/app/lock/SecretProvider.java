/*
 * Supplies values on demand, choosing by variant: RANDOM_KEY yields fresh random bytes rendered
 * through HexByteFormatter, while CONFIG builds an OkHttpClient that follows no redirects.
 */
package app.lock;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.security.SecureRandom;

import okhttp3.OkHttpClient;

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
            return ArraysKt.joinToString(random, "", "", "", -1, "...", HexByteFormatter.INSTANCE);
         default:
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.followRedirects(false);
            builder.followSslRedirects(false);
            return builder.build();
      }
   }
}
