/*
 * Stand-in for the chart library's animator update listener (no registry serves the library here):
 * each animation step redraws the chart.
 */
package charts;

import android.animation.ValueAnimator;

public final class ChartEventListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final BarLineChartBase chart;

    public ChartEventListener(int kind, BarLineChartBase chart) {
        this.kind = kind;
        this.chart = chart;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        chart.postInvalidate();
    }
}
