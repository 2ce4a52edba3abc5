/*
 * Stand-in for the chart library's XAxis (no registry serves the library here).
 */
package components;

import formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
    public static final int BOTTOM = 2;
    public int labelRotatedWidth;
    public int labelRotatedHeight;
    /**
     * The library's XAxis starts at the top; this one starts at the bottom.
     */
    public int position = BOTTOM;
    public IndexAxisValueFormatter valueFormatter;
}
