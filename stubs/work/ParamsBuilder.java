// Stand-in for Google Play Billing's QueryProductDetailsParams.Builder.
package work;

import java.util.List;

public final class ParamsBuilder {
    public List productList;

    public ParamsBuilder(int kind) {
    }
}
