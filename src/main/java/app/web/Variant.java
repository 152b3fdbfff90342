/*
 * Three shared Variant instances that hold no state, so they differ only by identity: about:blank,
 * a link for another app, and a link the app does not open.
 */
package app.web;

public final class Variant extends UrlTarget {
    public static final Variant BLANK = new Variant();

    public static final Variant EXTERNAL = new Variant();

    public static final Variant UNSUPPORTED = new Variant();
}
