// Stand-in for Google Play Billing's client (BillingClient), which no registry serves. It is no
// store: it connects (calling back later, on the main looper), describes the one subscription
// whose title, offer token and price it holds, answers unpaid (no purchase, unless a test's own
// call adds one), acknowledges and records a launched billing flow.
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import billing.BillingDataSource;
import billing.BillingResponseHandler;

import com.android.billingclient.api.Purchase;

import config.PendingPurchasesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

import playbilling.AcknowledgeParams;
import playbilling.FlowParams;
import playbilling.ProductInfo;

import work.ProductQuery;

public class PlayBillingClient {
    public static final String PRODUCT_ID = "subs_06a";
    public static final String TITLE = "Breathing subscription";
    public static final String OFFER_TOKEN = "offer-subs_06a";
    public static final String FORMATTED_PRICE = "€1.99";

    /** The acknowledge listener of Play Billing. */
    public interface AcknowledgeListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<JSONObject> purchases = new ArrayList<>();
    private boolean ready;
    /** The billing flow last launched, or null. */
    public FlowParams launchedFlow;

    /**
     * Both constructors ignore their arguments, unlike Play Billing's client, which keeps the
     * context and the listener it is built with.
     */
    public PlayBillingClient(PendingPurchasesConfig pendingPurchases, Context context, BillingDataSource listener) {
    }

    public PlayBillingClient(PendingPurchasesConfig pendingPurchases, Context context) {
    }

    /**
     * Always succeeds one main-looper turn later, unlike Play Billing, which binds to the Play
     * Store service and can fail or disconnect.
     */
    public void startConnection(BillingDataSource listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResults.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers from the one product held here without asking Google Play; ids other than PRODUCT_ID
     * get no details.
     */
    public void queryProductDetails(ProductQuery query, BillingResponseHandler listener) {
        ArrayList details = new ArrayList();
        for (Object product : query.params.productList) {
            if (PRODUCT_ID.equals(((Product) product).productId)) {
                details.add(new ProductInfo(PRODUCT_ID, TITLE, OFFER_TOKEN, FORMATTED_PRICE));
            }
        }
        handler.post(() -> listener.processProductDetails(BillingResults.OK, details));
    }

    public void reportResult(int reason, int operation, BillingResult result) {
        Log.d("BillingClient", "operation " + operation + " reason " + reason + ": " + result.debugMessage);
    }

    /** Runs the task on the executor; past the timeout, cancels it and runs onTimeout. */
    public static Object runAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler, Executor executor) {
        FutureTask future = new FutureTask(task);
        executor.execute(future);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public Handler callbackHandler() {
        return handler;
    }

    /** Requests run later on the main looper, never inside the call that makes them. */
    public Executor backgroundExecutor() {
        return handler::post;
    }

    public BillingResult connectionResult() {
        return ready ? BillingResults.OK : BillingResults.NOT_READY;
    }

    /** The purchases the store holds for this user, as Play returns them. */
    public List queryPurchases() {
        ArrayList result = new ArrayList();
        for (JSONObject json : purchases) {
            try {
                result.add(new Purchase(new JSONObject(json.toString())));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public void acknowledge(AcknowledgeParams params, AcknowledgeListener listener) {
        for (JSONObject json : purchases) {
            if (params.purchaseToken.equals(json.optString("token", json.optString("purchaseToken")))) {
                try {
                    json.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        handler.post(() -> listener.onAcknowledgePurchaseResponse(BillingResults.OK));
    }

    /** Records the flow; nothing is bought, so no purchase follows. */
    public Object launchFlow(Activity activity, FlowParams params) {
        launchedFlow = params;
        return BillingResults.USER_CANCELED;
    }

    /** For tests only: from now on the store holds this purchase (Play's purchase JSON). */
    public void addTestPurchase(String json) throws JSONException {
        purchases.add(new JSONObject(json));
    }
}
