// Stand-in for Google Play Billing's BillingFlowParams.ProductDetailsParams.Builder.
package support;

import playbilling.ProductInfo;

public final class ProductParamsBuilder {
    public ProductInfo productDetails;
    public String offerToken;

    /**
     * Both arguments are ignored; the library's builder comes from newBuilder(), which takes none.
     */
    public ProductParamsBuilder(int kind, boolean flag) {
    }
}
