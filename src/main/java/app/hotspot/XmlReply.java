/*
 * parseAuthReply's result: the numeric ResponseCode and the ReplyMessage texts. Equality needs the
 * same code and element-wise equal message lists.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class XmlReply {
    /** The AuthenticationReply ResponseCode. */
    public final int code;

    /** Every ReplyMessage element, in the order the portal sent them. */
    public final List messages;


    /**
     * messages must not be null, because hashCode calls its hashCode directly.
     */
    public XmlReply(int code, List messages) {
        this.code = code;
        this.messages = messages;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof XmlReply)) return false;
        XmlReply that = (XmlReply) other;
        if (code != that.code) return false;
        return Intrinsics.areEqual(messages, that.messages);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the code itself, so code 50 with an empty list hashes to
        // 31*50+1 = 1551.
        int result = Integer.hashCode(code);
        result = 31 * result + messages.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "XmlReply(" + "code=" + code + ", " + "messages=" + messages + ")";
    }
}
