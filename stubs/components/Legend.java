/*
 * Stand-in for the chart library's Legend (no registry serves the library here). The renderer draws it
 * in one row below the chart, from the left: a square of each data set's colour, then its label.
 * Sizes named form... and ...Space are in dp, textSize and the offsets in pixels.
 */
package components;

import java.util.ArrayList;

public class Legend extends ComponentBase {
    public LegendEntry[] entries = new LegendEntry[0];
    public int horizontalAlignment;
    public int verticalAlignment;
    public int orientation;
    public int direction;
    public int form;
    /**
     * Unlike the library, these all start at 0. There the form size is 8 dp, the entry space 6 dp,
     * the form-to-text space 5 dp and maxSizePercent 0.95.
     */
    public float formSize;
    public float formLineWidth;
    public float xEntrySpace;
    public float yEntrySpace;
    public float formToTextSpace;
    public float maxSizePercent;
    public float neededWidth;
    public float neededHeight;
    /** Label widths in pixels, one per entry. */
    public ArrayList<Float> calculatedLabelSizes = new ArrayList<>();
    public ArrayList<Boolean> calculatedLabelBreakPoints = new ArrayList<>();
    public ArrayList<Float> calculatedLineSizes = new ArrayList<>();
}
