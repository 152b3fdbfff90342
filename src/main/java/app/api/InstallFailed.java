/*
 * InstallState for an install session that ended in failure, with the installer's message when it
 * gave one (null when the user aborted).
 */
package app.api;

import java.util.Objects;

public final class InstallFailed extends InstallState {
    public final String message;

    public InstallFailed(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InstallFailed && Objects.equals(message, ((InstallFailed) other).message);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message);
    }

    @Override
    public String toString() {
        return "Failed(message=" + message + ")";
    }
}
