/*
 * A HotspotManager.PullPlan value carrying a Credentials. Two are equal when they carry equal credentials, and the
 * hash follows the same rule.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

public final class ReplaceLogin extends HotspotManager.PullPlan {
    public final Credentials login;

    public ReplaceLogin(Credentials login) {
        this.login = login;
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference skips both checks and is equal at once.
        if (this != o) {
            if (!(o instanceof ReplaceLogin)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.login, ((ReplaceLogin) o).login)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Delegating to login keeps the hash in step with equals, which also goes by login alone.
        return this.login.hashCode();
    }

    @Override
    public final String toString() {
        return "Replace(login=" + this.login + ")";
    }
}
