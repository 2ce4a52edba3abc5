// Stand-in for Google Play Billing's ProductDetails.PricingPhase.
package playbilling;

/**
 * Holds only the formatted price; the library's phase also has micros, a currency code, a billing
 * period and a recurrence mode.
 */
public final class PhaseInfo {
    public final String formattedPrice;

    public PhaseInfo(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
