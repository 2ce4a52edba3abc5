/*
 * Stand-in for the chart library's BarDataSet (no registry serves the library here): one series of
 * bars with its colours, label, value text and highlight settings.
 */
package data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import components.YAxis;
import formatter.DefaultValueFormatter;

public class BarDataSet {
    public List<BarEntry> entries;
    public final String label;
    /** Bar colours; bar i takes colour i modulo their count. */
    public List<Integer> colors = new ArrayList<>();
    public boolean drawValues = true;
    /** In pixels. */
    public float valueTextSize = 17f;
    public int valueTextColor = Color.BLACK;
    public DefaultValueFormatter valueFormatter;
    public boolean highlightEnabled = true;
    public int highlightColor = Color.rgb(255, 187, 115);
    public int highlightAlpha = 120;
    public int barShadowColor = Color.rgb(215, 215, 215);
    public int barBorderColor = Color.BLACK;
    public int axisDependency = YAxis.LEFT;
    public float xMin, xMax, yMin, yMax;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        notifyDataSetChanged();
    }

    public void setColors(int[] newColors) {
        colors = new ArrayList<>();
        for (int color : newColors) {
            colors.add(color);
        }
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** Recomputes the bounds after the entries changed; with no entries they are all 0. */
    public void notifyDataSetChanged() {
        // With no entries these stay 0, where the library leaves them at plus and minus
        // Float.MAX_VALUE.
        xMin = xMax = yMin = yMax = 0f;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            xMin = i == 0 ? e.x : Math.min(xMin, e.x);
            xMax = i == 0 ? e.x : Math.max(xMax, e.x);
            yMin = i == 0 ? e.y : Math.min(yMin, e.y);
            yMax = i == 0 ? e.y : Math.max(yMax, e.y);
        }
    }

    /** The entry nearest to x; of several at that x, the one nearest to y. Null when there are none. */
    public BarEntry getEntryForXValue(float x, float y) {
        BarEntry best = null;
        // Scans every entry, so the entries need not be sorted by x, unlike the library's binary
        // search.
        for (BarEntry e : entries) {
            if (best == null || Math.abs(e.x - x) < Math.abs(best.x - x)
                    || (e.x == best.x && Math.abs(e.y - y) < Math.abs(best.y - y))) {
                best = e;
            }
        }
        return best;
    }
}
