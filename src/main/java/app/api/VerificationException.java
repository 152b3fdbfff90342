/*
 * Checked exception that carries, as an ApkCheckError, which APK check failed.
 */
package app.api;

public final class VerificationException extends Exception {
   public final ApkCheckError reason;

   public VerificationException(ApkCheckError reason) {
      this.reason = reason;
   }
}
