// Stand-in for Google Play Billing's QueryProductDetailsParams.Product.Builder.
package app.dispatch;

public final class ProductBuilder {
    public String productId;
}
