// Stand-in for Google Play Billing's QueryProductDetailsParams.Product.
package app.dispatch;

public final class Product {
    public final String productId;

    public Product(ProductBuilder builder) {
        this.productId = builder.productId;
    }
}
