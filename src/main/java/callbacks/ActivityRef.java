/*
 * Carries a purchase into the acknowledge callback, so that the log line can name it beside the
 * response code; kind is stored but never read here.
 */
package callbacks;

import android.util.Log;

import app.dispatch.BillingResult;
import app.dispatch.PlayBillingClient;

import com.android.billingclient.api.Purchase;

/**
 * The listener of an acknowledge request (kind 3, for the purchase it holds): logs the answer.
 */
public final class ActivityRef implements PlayBillingClient.AcknowledgeListener {
    public final int kind;
    public final Object target;

    public ActivityRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        // target must be a Purchase, or the cast throws; the line uses BillingDataSource's log
        // tag.
        Log.d("BillingDataSource", "hasSubscription acknowledged " + ((Purchase) target).a() + ": " + result.responseCode);
    }
}
