/*
 * Immutable value from detectPortal: the portal address it built from a host, plus the decoded
 * chap id and challenge bytes. hashCode and toString go by the contents of the arrays.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * The CHAP sign-in of the portal, parsed out of the page HTML: where to post the login
 * ([action]) and the chap id and challenge bytes taken from the page's hexMD5 call.
 */
public final class ChapForm {
    public final String action;

    /**
     * Each byte holds a decoded value from 0 to 255, stored signed. detectPortal only builds a
     * form when both arrays are non-empty.
     */
    public final byte[] chapId;

    public final byte[] challenge;


    public ChapForm(String action, byte[] chapId, byte[] challenge) {
        this.action = action;
        // The arrays are kept as passed in, not copied. A caller that changes them also changes
        // this form's hash and text.
        this.chapId = chapId;
        this.challenge = challenge;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ChapForm)) return false;
        ChapForm that = (ChapForm) other;
        if (!Intrinsics.areEqual(action, that.action)) return false;
        if (!Intrinsics.areEqual(chapId, that.chapId)) return false;
        return Intrinsics.areEqual(challenge, that.challenge);
    }

    @Override
    public final int hashCode() {
        int result = action.hashCode();
        result = 31 * result + Arrays.hashCode(chapId);
        result = 31 * result + Arrays.hashCode(challenge);
        return result;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints signed values, so a decoded byte 200 shows as -56.
        return "ChapForm(action=" + action + ", " + "chapId=" + Arrays.toString(chapId) + ", " + "challenge=" + Arrays.toString(challenge) + ")";
    }
}
