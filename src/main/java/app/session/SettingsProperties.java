/*
 * At class load, builds a one-element array holding a reference object for SettingsProperties.
 */
package app.session;

import kotlin.jvm.internal.Reflection;

public final class SettingsProperties {
    public static final kotlin.reflect.KProperty[] properties;

    static {
        c9.k_2 reference = new c9.k_2(SettingsProperties.class);
        Reflection.factory.getClass();
        properties = new kotlin.reflect.KProperty[]{reference};
    }
}
