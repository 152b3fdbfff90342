/*
 * Single-method callback whose onSelected takes no arguments and returns nothing, so it can be
 * given as a lambda.
 */
package app.mobile.ui;

public interface SelectionCallback {
    void onSelected();
}
