/*
 * Marks the activity that hosts the home tabs (MainActivity); fragments cast their activity to it
 * before calling into MainActivity.
 */
package app.mobile.ui;

public interface HostActivity {
}
