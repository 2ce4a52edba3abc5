// Stand-in for Google Play Billing's BillingFlowParams.SubscriptionUpdateParams (none here).
package params;

public final class UpdateParams {
}
