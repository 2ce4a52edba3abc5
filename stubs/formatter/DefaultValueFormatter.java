/*
 * Stand-in for the chart library's DefaultValueFormatter (no registry serves the library here): a value
 * with a fixed number of decimals.
 */
package formatter;

import java.util.Locale;

public class DefaultValueFormatter {
    public final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }

    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }
}
