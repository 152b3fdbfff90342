/*
 * A non-null username and password pair compared by value. Two objects holding the same texts are
 * equal and share a hash, which ReplaceLogin relies on for its own equality.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

/** A username and password pair for the hotspot. */
public final class Credentials {

    public final String username;

    public final String password;

    public Credentials(String username, String password) {
        // Both parts are rejected when null, so the fields never hold null.
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        this.username = username;
        this.password = password;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof Credentials)) return false;
        Credentials that = (Credentials) other;
        if (!Intrinsics.areEqual(username, that.username)) return false;
        return Intrinsics.areEqual(password, that.password);
    }

    @Override
    public final int hashCode() {
        // Combines username and password as 31*username hash + password hash, matching equals on
        // both fields.
        int result = username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Login(" + "username=" + username + ", " + "password=" + password + ")";
    }
}
