// Stand-in for Google Play Billing's QueryProductDetailsParams.
package work;

public final class ProductQuery {
    public final ParamsBuilder params;

    public ProductQuery(ParamsBuilder params) {
        this.params = params;
    }
}
