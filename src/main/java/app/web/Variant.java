/*
 * Three shared Variant instances that hold no state, so they differ only by identity.
 */
package app.web;

import ea.UrlTarget;

public final class Variant extends UrlTarget {
    public static final Variant INTERNAL = new Variant();

    public static final Variant EXTERNAL = new Variant();

    public static final Variant BLOCKED = new Variant();
}
