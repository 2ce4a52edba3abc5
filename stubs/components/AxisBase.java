/*
 * Stand-in for the chart library's axis base (no registry serves the library here): the range that the
 * chart computes from its data, and the label and line settings the pages make.
 */
package components;

public abstract class AxisBase extends ComponentBase {
    public float axisMinimum;
    public float axisMaximum;
    public float axisRange;
    /** When set, axisMinimum is kept and not taken from the data. */
    public boolean customAxisMin;
    public float spaceMin;
    public float spaceMax;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    /** At most this many labels are drawn. */
    public int labelCount = 6;
    public float granularity = 1f;
    public boolean granularityEnabled;
}
