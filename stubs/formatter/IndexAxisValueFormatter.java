/*
 * Stand-in for the chart library's IndexAxisValueFormatter (no registry serves the library here): the
 * label at the index that an x value rounds to, or "" past the labels.
 */
package formatter;

import java.util.Collection;

public class IndexAxisValueFormatter {
    public final String[] labels;

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = labels.toArray(new String[0]);
    }

    public String getFormattedValue(float value) {
        // The library gives "" when the rounded index differs from the truncated value. Here 0.6
        // gives labels[1].
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
