/*
 * Holds static final int arrays of attribute ids. emptyAttrsC and emptyAttrsD hold none, and
 * themeAttrs and buttonAttrs start with the same id.
 */
package app.ui.attrs;

public abstract class StyleableAttrs {
    public static final int[] themeAttrs = {16843173, 16843551, 16844359, 2130968620, 2130969161};
    public static final int[] viewAttrs = {2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068};
    public static final int[] emptyAttrsC = {};
    public static final int[] emptyAttrsD = {};
    public static final int[] buttonAttrs = {16843173, 16844052};
}
