/*
 * Stand-in for the chart library's BarEntry (no registry serves the library here): one bar, x its
 * position, y its value.
 */
package data;

/**
 * Holds one value only; the library's BarEntry can also hold stacked values.
 */
public class BarEntry {
    public float x;
    public float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
