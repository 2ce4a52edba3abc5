/*
 * Plain concatenation, so a null text comes out as "null", e.g. wrap("(", null, ")") gives
 * "(null)".
 */
package text;

/**
 * Joins a text between a prefix and a suffix, e.g. wrap(" (", "default", ")") gives " (default)".
 */
public final class TextFormatter {

    public static String wrap(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }
}
