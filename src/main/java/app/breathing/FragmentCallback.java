/*
 * Receives a day's new checked state together with its day and label.
 */
package app.breathing;

public interface FragmentCallback { void onStatusChanged(boolean checked, int day, String label); }
