// Stand-in for Google Play Billing's ProductDetails.SubscriptionOfferDetails.
package playbilling;

import pricing.PhaseList;

/**
 * Holds only the token and the phases; the library's offer also has a base plan id, an offer id
 * and tags.
 */
public final class OfferInfo {
    public final String offerToken;
    public final PhaseList pricingPhases;

    public OfferInfo(String offerToken, PhaseList pricingPhases) {
        this.offerToken = offerToken;
        this.pricingPhases = pricingPhases;
    }
}
