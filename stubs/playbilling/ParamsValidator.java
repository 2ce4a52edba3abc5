// Stand-in for Google Play Billing: the check of each ProductDetailsParams of a billing flow.
package playbilling;

import java.util.function.Consumer;

public final class ParamsValidator implements Consumer {
    @Override
    public void accept(Object params) {
        if (params == null) {
            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
    }
}
