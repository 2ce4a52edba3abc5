/*
 * Extras whose map starts as a copy of another instance's entries; the no-argument form copies
 * from EmptyExtras.INSTANCE.
 */
package viewmodel.creation;

import checks.NullChecks;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras(CreationExtras Extras) {
        super();
        NullChecks.checkNotNullParameter(Extras, "initialExtras");
        // putAll copies the entries, so later puts here leave the source map unchanged.
        extras.putAll(Extras.extras);
    }
    public MutableCreationExtras() {
        this(EmptyExtras.INSTANCE);
    }
}
