/*
 * Stand-in for the chart library's BarData (no registry serves the library here): the data sets of one
 * chart, drawn over each other at the same x, and their joint bounds.
 */
package data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    public ArrayList<BarDataSet> dataSets;
    /** In x units. */
    public float barWidth = 0.85f;
    public float xMin, xMax, yMin, yMax;

    public BarData(List<BarDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
        notifyDataChanged();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public int getEntryCount() {
        int count = 0;
        for (BarDataSet set : dataSets) {
            count += set.entries.size();
        }
        return count;
    }

    /** Recomputes the joint bounds of the sets that have entries; with none they are all 0. */
    public void notifyDataChanged() {
        boolean first = true;
        // With no entries all four stay 0 here; the library leaves them at plus and minus
        // Float.MAX_VALUE.
        xMin = xMax = yMin = yMax = 0f;
        for (BarDataSet set : dataSets) {
            if (set.entries.isEmpty()) {
                continue;
            }
            xMin = first ? set.xMin : Math.min(xMin, set.xMin);
            xMax = first ? set.xMax : Math.max(xMax, set.xMax);
            yMin = first ? set.yMin : Math.min(yMin, set.yMin);
            yMax = first ? set.yMax : Math.max(yMax, set.yMax);
            first = false;
        }
    }
}
