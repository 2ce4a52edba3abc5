/*
 * Stand-in for the chart library's BarHighlighter (no registry serves the library here).
 */
package highlight;

import charts.BarLineChartBase;

/**
 * Adds nothing. The library's BarHighlighter measures the distance along x only and resolves
 * stacked bars.
 */
public class BarHighlighter extends ChartHighlighter {
    public BarHighlighter(BarLineChartBase chart) {
        super(chart);
    }
}
