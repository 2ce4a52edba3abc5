/*
 * Fills a month-number-to-name map once, when the class loads, for the dates the file picker
 * shows.
 */
package dates;

/**
 * The short month names the file picker shows in its dates, e.g. "Mar 5, 2024".
 */
public final class MonthNames {
    public static final MonthNameMap monthNames = new MonthNameMap();

    static {
        String[] names = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        for (int i = 0; i < names.length; i++) {
            // Keys start at 1, so a Calendar.MONTH value (0 to 11) needs 1 added before lookup.
            monthNames.put(i + 1, names[i]);
        }
    }
}
