/*
 * Creates SECRET once, when the class loads, from the RANDOM_KEY provider.
 */
package app.lock;

public abstract class SecretHolder {
   public static final o8.h_2 SECRET;

   static {
      SecretProvider provider = SecretProvider.RANDOM_KEY;
      SECRET = new o8.h_2(provider);
   }
}
