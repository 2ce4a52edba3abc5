/*
 * Stand-in for the chart library's ChartAnimator (no registry serves the library here). The charts of
 * this app are not animated: only the update listener that RoundedBarChart hands in is kept.
 */
package animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    public ValueAnimator.AnimatorUpdateListener updateListener;
}
