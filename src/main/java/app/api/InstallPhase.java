/*
 * InstallState subtype with no fields that exposes two separate shared instances, IDLE and
 * INSTALLED.
 */
package app.api;

public final class InstallPhase extends InstallState {
   public static final InstallPhase INSTALLED = new InstallPhase();
   public static final InstallPhase IDLE = new InstallPhase();
}
