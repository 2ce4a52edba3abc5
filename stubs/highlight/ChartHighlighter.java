/*
 * Stand-in for the chart library's ChartHighlighter (no registry serves the library here): finds the
 * bar that a touch point selects.
 */
package highlight;

import charts.BarLineChartBase;
import data.BarData;
import data.BarDataSet;
import data.BarEntry;

public class ChartHighlighter {
    public final BarLineChartBase chart;

    public ChartHighlighter(BarLineChartBase chart) {
        this.chart = chart;
    }

    /**
     * In each data set that may be highlighted, the entry nearest to the touched x value; of those,
     * the one whose bar top is nearest to the touch on the screen, within the chart's
     * maxHighlightDistance. Null when there is none.
     */
    public Highlight getHighlight(float touchX, float touchY) {
        BarData data = chart.getBarData();
        if (data == null) {
            return null;
        }
        Highlight result = null;
        float nearest = chart.maxHighlightDistance;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            float[] point = {touchX, touchY};
            chart.getTransformer(set.axisDependency).pixelsToValue(point);
            BarEntry entry = set.highlightEnabled ? set.getEntryForXValue(point[0], point[1]) : null;
            if (entry == null) {
                continue;
            }
            float[] top = {entry.x, entry.y};
            chart.getTransformer(set.axisDependency).pointValuesToPixel(top);
            float distance = (float) Math.hypot(touchX - top[0], touchY - top[1]);
            if (distance <= nearest) {
                nearest = distance;
                result = new Highlight(entry.x, entry.y, i);
            }
        }
        return result;
    }
}
