/*
 * State of the self-update install: InstallPhase.IDLE (nothing running, or a session just started),
 * InstallPhase.INSTALLED (installed), Confirm (the user must confirm) or InstallFailed.
 */
package app.api;

public abstract class InstallState {
}
