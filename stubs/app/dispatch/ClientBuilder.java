// Stand-in for Google Play Billing's BillingClient.Builder.
package app.dispatch;

import android.content.Context;

public final class ClientBuilder {
    public Object listener;
    public Object pendingPurchasesParams;

    /**
     * Context is ignored here, unlike Play Billing's builder, which keeps it.
     */
    public ClientBuilder(Context context) {
    }

    public boolean usesExtendedClient() {
        return false;
    }
}
