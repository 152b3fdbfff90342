/*
 * AuthState subtype with no fields that exposes two separate shared instances, DEFAULT and
 * ALTERNATE.
 */
package app.api;

public final class Pending extends AuthState {
   public static final Pending ALTERNATE = new Pending();
   public static final Pending DEFAULT = new Pending();
}
