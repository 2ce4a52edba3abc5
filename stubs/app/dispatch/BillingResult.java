// Stand-in for Google Play Billing's BillingResult, under the name the billing data source uses.
package app.dispatch;

import playbilling.BillingOutcome;

public final class BillingResult extends BillingOutcome {
    public BillingResult(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }
}
