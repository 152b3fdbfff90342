/*
 * Two distinct singletons, hidden and visible. With no equals of their own, they are compared by
 * identity.
 */
package app.hotspot;

public final class PasswordToggle extends ea.d_2 {
    public static final PasswordToggle hidden = new PasswordToggle();
    public static final PasswordToggle visible = new PasswordToggle();
}
