// Stand-in for Google Play Billing: the client variant that ClientBuilder never picks here.
package app.dispatch;

import android.content.Context;

import billing.BillingDataSource;

import config.PendingPurchasesConfig;

public class ExtendedBillingClient extends PlayBillingClient {
    public ExtendedBillingClient(PendingPurchasesConfig pendingPurchases, Context context, BillingDataSource listener) {
        super(pendingPurchases, context, listener);
    }

    public ExtendedBillingClient(PendingPurchasesConfig pendingPurchases, Context context) {
        super(pendingPurchases, context);
    }
}
