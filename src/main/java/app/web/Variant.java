/*
 * Three shared Variant instances that hold no state, so they differ only by identity.
 */
package app.web;

import ea.BaseActivity;

public final class Variant extends BaseActivity {
    public static final Variant OPTION_A = new Variant();

    public static final Variant OPTION_B = new Variant();

    public static final Variant OPTION_C = new Variant();
}
