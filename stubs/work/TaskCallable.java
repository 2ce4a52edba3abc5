// Stand-in for Google Play Billing: the request that queries the purchases (kind 1) and hands
// them to the listener on the client's callback handler.
package work;

import app.dispatch.BillingResults;
import app.dispatch.PlayBillingClient;

import billing.BillingResponseHandler;

import java.util.List;
import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final PlayBillingClient client;
    public final BillingResponseHandler listener;

    public TaskCallable(PlayBillingClient client, int kind, BillingResponseHandler listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        List purchases = client.queryPurchases();
        // This stub ignores kind and always reports OK, while Play Billing can also hand back
        // failure codes.
        client.callbackHandler().post(() -> listener.processPurchases(BillingResults.OK, purchases));
        return null;
    }
}
