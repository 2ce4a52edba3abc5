// Stand-in for Google Play Billing: what a request that timed out answers (no purchases).
package callbacks;

import app.dispatch.BillingResults;
import app.dispatch.PlayBillingClient;

import billing.BillingResponseHandler;

import java.util.Collections;

public final class TimeoutRunnable implements Runnable {
    public final BillingResponseHandler listener;

    public TimeoutRunnable(PlayBillingClient client, BillingResponseHandler listener, int kind, boolean flag) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.processPurchases(BillingResults.TIMEOUT, Collections.emptyList());
    }
}
