// Stand-in for Google Play Billing's PendingPurchasesParams (pending purchases enabled).
package config;

/**
 * Has no fields or builder, unlike PendingPurchasesParams.
 */
public final class PendingPurchasesConfig {
}
