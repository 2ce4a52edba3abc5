/*
 * Value type naming an encoding by a non-null name: equality and hash use the name alone, and
 * toString gives Encoding{name="json"} for the name json.
 */
package transport;

import util.StringUtils;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets equals and hashCode use the name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        if (!(any instanceof Encoding)) {
            return false;
        }
        String name = ((Encoding)any).name;
        return this.name.equals(name);
    }

    public final int hashCode() {
        // The hash depends only on the name, like equals, so equal encodings give equal hashes.
        return this.name.hashCode() ^ 1000003;
    }

    public final String toString() {
        return StringUtils.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
