/*
 * Stand-in for the chart library's Highlight (no registry serves the library here): the selected bar,
 * by its values and its data set.
 */
package highlight;

/**
 * Holds no pixel position, axis or stack index, unlike the library's Highlight.
 */
public class Highlight {
    public final float x;
    public final float y;
    public final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
