/*
 * One Function1 class serving three formatters chosen by kind. 0 renders a number's low byte as
 * hex, 1 pulls group 1 out of a regex match, and any other kind writes a LoginAttempt as one line.
 */
package app.hotspot;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

public final class ReplyFormatter extends Lambda implements Function1 {
    /** A byte as two lower-case hex digits. */
    public static final ReplyFormatter HEX_BYTE = new ReplyFormatter(1, 0);
    /** The trimmed text of a ReplyMessage match. */
    public static final ReplyFormatter REPLY_MESSAGE = new ReplyFormatter(1, 1);
    /** A LoginAttempt as one '|'-separated line. */
    public static final ReplyFormatter ATTEMPT_LINE = new ReplyFormatter(1, 2);
    public final int kind;

    public ReplyFormatter(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                // Only the low byte of the Number is kept. %x shows a negative byte unsigned, so
                // -1 becomes "ff" and 10 becomes "0a".
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) o).byteValue())}, 1));
            case 1:
                {
                    kotlin.text.MatchResult match = (kotlin.text.MatchResult) o;
                    Intrinsics.checkNotNullParameter(match, "it");
                    // Group 1 is the text captured between the ReplyMessage tags.
                    return kotlin.text.StringsKt.trim(match.getGroupValues().get(1)).toString();
                }
            // Every kind other than 0 and 1 lands here, so a new kind value would be read as a
            // LoginAttempt.
            default:
                {
                    LoginAttempt attempt = (LoginAttempt) o;
                    Intrinsics.checkNotNullParameter(attempt, "it");
                    String result = attempt.result;
                    String username = attempt.username;
                    // A null username gives an empty field, and auto becomes 1 or 0. Result "ok",
                    // no username, device "d", time 5 and auto true give "ok||d|5|1".
                    return result + "|" + (username == null ? "" : username) + "|" + attempt.device + "|" + attempt.timestampMs + "|" + (attempt.auto ? 1 : 0);
                }
        }
    }
}
