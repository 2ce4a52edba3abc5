/*
 * Stand-in for the chart library's YAxis (no registry serves the library here).
 */
package components;

public class YAxis extends AxisBase {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    /** LEFT or RIGHT: the side it is drawn on, and the data sets that it scales. */
    public final int axisDependency;

    public YAxis(int axisDependency) {
        this.axisDependency = axisDependency;
    }
}
