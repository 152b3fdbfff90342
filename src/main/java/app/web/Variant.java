/*
 * Three shared Variant instances that hold no state, so they differ only by identity.
 */
package app.web;

import ea.BaseActivity;

public final class Variant extends BaseActivity {
    public static final Variant BLANK = new Variant();

    public static final Variant EXTERNAL = new Variant();

    public static final Variant UNSUPPORTED = new Variant();
}
