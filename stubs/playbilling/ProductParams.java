// Stand-in for Google Play Billing's BillingFlowParams.ProductDetailsParams.
package playbilling;

import support.ProductParamsBuilder;

public final class ProductParams {
    public final ProductInfo productDetails;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        // Nothing is checked here. The library's builder throws when the product details are
        // missing, or when a subscription has no offer token.
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
