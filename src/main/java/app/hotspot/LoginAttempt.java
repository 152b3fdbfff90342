/*
 * An immutable record of one sign-in attempt: outcome text, optional username, device text, a
 * millisecond time and whether it ran automatically. ReplyFormatter.ATTEMPT_LINE writes it as one
 * '|'-separated line, and equality covers all five fields.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

/** A record of one sign-in attempt. */
public final class LoginAttempt {
    public final String result;
    /**
     * The only field that may be null. The constructor checks result and device but not username.
     */
    public final String username;
    public final String device;
    public final long timestampMs;
    public final boolean auto;

    public LoginAttempt(long timestampMs, String result, String username, String device, boolean auto) {
        // A null result or device is rejected before any field is set.
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(device, "android");
        this.result = result;
        this.username = username;
        this.device = device;
        this.timestampMs = timestampMs;
        this.auto = auto;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoginAttempt)) {
            return false;
        } else {
            LoginAttempt that = (LoginAttempt) other;
            if (!Intrinsics.areEqual(this.result, that.result)) {
                return false;
            } else if (!Intrinsics.areEqual(this.username, that.username)) {
                return false;
            } else if (!Intrinsics.areEqual(this.device, that.device)) {
                return false;
            } else if (this.timestampMs != that.timestampMs) {
                return false;
            } else {
                return this.auto == that.auto;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = this.result.hashCode() * 31;
        String username = this.username;
        // A null username adds 0, so two attempts that differ only by a null versus missing name
        // cannot be told apart by hash.
        hash = (hash + (username == null ? 0 : username.hashCode())) * 31;
        hash = (hash + this.device.hashCode()) * 31;
        hash = (Long.hashCode(this.timestampMs) + hash) * 31;
        return Boolean.hashCode(this.auto) + hash;
    }

    @Override
    public final String toString() {
        // The device prints under the label android and the time under atMs.
        return "Attempt(result=" + this.result + ", username=" + this.username + ", android=" + this.device + ", atMs=" + this.timestampMs + ", auto=" + this.auto + ")";
    }

}
