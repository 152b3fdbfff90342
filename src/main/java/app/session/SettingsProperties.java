/*
 * At class load, builds a one-element array holding a reference object for SettingsProperties.
 */
package app.session;

import kotlin.jvm.internal.Reflection;

public final class SettingsProperties {
    public static final i9.c_2[] properties;

    static {
        c9.k_2 reference = new c9.k_2(SettingsProperties.class);
        Reflection.factory.getClass();
        properties = new i9.c_2[]{reference};
    }
}
