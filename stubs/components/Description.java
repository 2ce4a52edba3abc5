/*
 * Stand-in for the chart library's Description (no registry serves the library here): a text in the
 * lower right corner of the chart.
 */
package components;

import android.graphics.Paint;

public class Description extends ComponentBase {
    /**
     * The library's Description starts with the text "Description Label"; here it is empty.
     */
    public String text = "";
    public Paint.Align textAlign = Paint.Align.RIGHT;
}
