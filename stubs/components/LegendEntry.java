/*
 * Stand-in for the chart library's LegendEntry (no registry serves the library here): one data set's
 * colour and label.
 */
package components;

/**
 * Holds only a label and a colour; the library's entry also has a form, a form size and a line
 * width.
 */
public class LegendEntry {
    public final String label;
    public final int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
