/*
 * Reasons a downloaded APK can be rejected, carried by VerificationException.
 */
package app.api;

public enum ApkCheckError {
   SIZE,
   HASH,
   NOT_AN_APK,
   PACKAGE,
   VERSION,
   SIGNATURE;
}
