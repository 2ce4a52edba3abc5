/*
 * Stand-in for the chart library's selection callback (no registry serves the library here).
 */
package listener;

import data.BarEntry;
import highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(BarEntry entry, Highlight highlight);

    void onNothingSelected();
}
