/*
 * Function object that turns a number into its low byte written as two lowercase hex digits. Both
 * the mode 0 path and the other path produce identical output.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import java.util.Arrays;

public final class HexByteFormat extends Lambda implements Function1 {
   public static final HexByteFormat HEX_BYTE = new HexByteFormat(1, 0);
   public static final HexByteFormat HEX_BYTE_ALT = new HexByteFormat(1, 1);
   public final int mode;

   public HexByteFormat(int arity, int mode) {
      super(arity);
      this.mode = mode;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.mode) {
      case 0:
         // byteValue keeps the low 8 bits, and %02x prints a Byte as unsigned two-digit hex, so
         // 255 and -1 both give ff and 10 gives 0a.
         return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
      default:
         return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
      }
   }
}
