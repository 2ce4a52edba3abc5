package dates;

import java.util.HashMap;

/**
 * Month number (1 to 12) to its short name.
 */
public final class MonthNameMap extends HashMap<Integer, String> {
}
