/*
 * Exposes attrs, a one-element int array kept as a static constant.
 */
package app.lock;

public abstract class ThemeAttrs {
    public static final int[] attrs = new int[] { 2130969536 };
}
