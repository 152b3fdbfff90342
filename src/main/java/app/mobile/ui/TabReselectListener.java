/*
 * Single-method callback whose onTabReselected takes no arguments and returns nothing, so it can be
 * given as a lambda.
 */
package app.mobile.ui;

public interface TabReselectListener {
    void onTabReselected();
}
