/*
 * Formats a number's low byte as two lowercase hex digits; negative bytes print unsigned, so 255
 * becomes byte -1 and prints "ff".
 */
package app.lock;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

public final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter(1);

    public HexByteFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%02x", Arrays.copyOf(new Object[] { Byte.valueOf(((Number) value).byteValue()) }, 1));
    }
}
