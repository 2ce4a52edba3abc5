/*
 * Stand-in for the chart library's Utils (no registry serves the library here): the display metrics
 * and fling limits that RoundedBarChart stores, and the dp to pixel conversion.
 */
package app.chart.math;

import android.util.DisplayMetrics;

public final class DensityUtils {
    public static DisplayMetrics metrics;
    public static int minimumFlingVelocity;
    public static int maximumFlingVelocity;

    /** Without metrics (no chart built yet) the value is returned unchanged. */
    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }
}
