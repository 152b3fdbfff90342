/*
 * State of the self-update install: Pending.DEFAULT (nothing running, or a session just started),
 * Pending.ALTERNATE (installed), Confirm (the user must confirm) or InstallFailed.
 */
package app.api;

public abstract class AuthState {
}
