/*
 * Base holder of extras in an insertion-ordered map; equality, hash code and string form all come
 * from that map, so instances with equal entries are equal.
 */
package viewmodel.creation;

import checks.NullChecks;

import java.util.LinkedHashMap;

public abstract class CreationExtras {

    public final LinkedHashMap extras = new LinkedHashMap();

    public final int hashCode() {
        return extras.hashCode();
    }

    public final String toString() {
        return "CreationExtras(extras=" + extras + ')';
    }

    public final boolean equals(Object other) {
        return other instanceof CreationExtras && NullChecks.areEqual(extras, ((CreationExtras) other).extras);
    }

}
