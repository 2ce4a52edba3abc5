/*
 * Connects to Play Billing, loads subscription details for a fixed list of product ids and keeps
 * one LiveData per id for purchase state, details and a loading flag. The constructor builds the
 * client with this object as its listener, starts the connection and fills the three maps, all
 * keyed by product id. A successful setup queries every id as a subscription, sending results to a
 * BillingResponseHandler, then starts a second request; a failed setup schedules a reconnect with
 * a doubling delay. getPurchaseLiveData and launchBilling look only at the first product id.
 */
package billing;

import work.ParamsBuilder;
import work.TaskCallable;

import kotlin.jvm.internal.Intrinsics;

import app.dispatch.BillingResult;
import app.dispatch.BillingResults;
import app.dispatch.ClientBuilder;
import app.dispatch.ExtendedBillingClient;
import app.dispatch.PlayBillingClient;
import app.dispatch.Product;
import app.dispatch.ProductBuilder;

import tasks.DatabaseManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.android.gms.internal.play_billing.Q_2;
import com.google.android.gms.internal.play_billing.o0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import origo.swh.SHApplication;

import kotlin.collections.CollectionsKt;

import config.PendingPurchasesConfig;

import work.ProductQuery;

import callbacks.TimeoutRunnable;

import playbilling.FlowParams;
import playbilling.OfferInfo;
import playbilling.ProductInfo;
import playbilling.ProductParams;

import support.ProductParamsBuilder;

/**
 * Handles the interactions with Play Store (via Billing library), maintains the connection to it
 * and tracks the purchase state and details of each SKU.
 */
public final class BillingDataSource {
    public static final PendingPurchasesConfig sharedState = new PendingPurchasesConfig();
    /**
     * Declared volatile so a write from one thread is seen by reads on other threads.
     */
    public static volatile BillingDataSource INSTANCE;

    /**
     * Maps each product id to a MutableLiveData of PurchaseState; entries are made in the
     * constructor and by observeSkuState.
     */
    public final HashMap purchaseStates;

    /**
     * Maps each product id to a MutableLiveData whose value launchBilling reads as ProductInfo; it
     * holds null until details are set.
     */
    public final HashMap skuDetails;
    public final HashMap skuDetailsLoading;

    /**
     * Starts as false once the constructor finishes.
     */
    public final MutableLiveData isLoading;
    public final List productIds;
    public final PlayBillingClient billingClient;
    /**
     * Set to true only when setup reports response code 0.
     */
    public boolean connected;

    /**
     * Wait before the next reconnect: it starts at 1000 ms, doubles with each scheduled retry, is
     * capped at 900000 ms and goes back to 1000 ms after a successful setup.
     */
    public long retryDelayMillis;

    /**
     * The product id list is stored by reference, not copied, and drives both the LiveData maps
     * and every details query.
     */
    public BillingDataSource(SHApplication application, List productIds) {
        super();
        this.productIds = productIds;

        ClientBuilder builder = new ClientBuilder(application);
        builder.listener = this;
        builder.pendingPurchasesParams = new PendingPurchasesConfig();
        if ((BillingDataSource) builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if ((PendingPurchasesConfig) builder.pendingPurchasesParams == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        PlayBillingClient client;
        if ((BillingDataSource) builder.listener != null) {
            PendingPurchasesConfig pendingParams = (PendingPurchasesConfig) builder.pendingPurchasesParams;
            BillingDataSource listener = (BillingDataSource) builder.listener;
            client = builder.usesExtendedClient()
                    ? new ExtendedBillingClient(pendingParams, application, listener)
                    : new PlayBillingClient(pendingParams, application, listener);
        } else {
            PendingPurchasesConfig pendingParams = (PendingPurchasesConfig) builder.pendingPurchasesParams;
            client = builder.usesExtendedClient()
                    ? new ExtendedBillingClient(pendingParams, application)
                    : new PlayBillingClient(pendingParams, application);
        }
        this.billingClient = client;
        this.purchaseStates = new HashMap();
        this.skuDetails = new HashMap();
        this.skuDetailsLoading = new HashMap();
        this.isLoading = new MutableLiveData();
        this.retryDelayMillis = 1000L;
        Log.d("BillingDataSource", "hasSubscription BillingDataSource.init");
        // The connection starts before the per-product entries below exist; the observe methods
        // create any missing entry, so lookups still return a holder.
        billingClient.startConnection(this);

        for (String skuId : (List<String>) this.productIds) {
            // Create LiveData holders for the SKU's purchase state, details and loading flag.
            HashMap hashMapPurchaseState = this.purchaseStates;
            PurchaseState purchaseState = PurchaseState.UNPURCHASED;
            // Every product starts as UNPURCHASED until purchase results change it.
            hashMapPurchaseState.put(skuId, new MutableLiveData(purchaseState));

            HashMap hashMapSkyDetails = this.skuDetails;
            hashMapSkyDetails.put(skuId, new MutableLiveData());

            HashMap hashMapSkuDetailsLoading = this.skuDetailsLoading;
            hashMapSkuDetailsLoading.put(skuId, new MutableLiveData());

        }

        this.isLoading.setValue(false);
    }

    /**
     * Returns the details holder for the id; an unknown id gets a new holder with a null value,
     * stored so later updates reach the same observers.
     */
    public final MutableLiveData observeSkuDetails(String skuId) {

        if (!skuDetails.containsKey(skuId)) {
            skuDetails.put(skuId, new MutableLiveData(null));
        }

        Object myMap = skuDetails.get(skuId);
        Intrinsics.checkNotNull(myMap);

        return (MutableLiveData) myMap;
    }

    /**
     * Returns the current subscription purchase state of the given SKU.
     */
    public final MutableLiveData observeSkuState(String skuId) {
        Log.i("BillingDataSource","hasSubscription hasSubscription observeSkuState");
        // An unknown id gets a new UNPURCHASED holder that is kept in the map, so it is not
        // replaced later.
        if (!purchaseStates.containsKey(skuId)) {
            purchaseStates.put(skuId, new MutableLiveData(PurchaseState.UNPURCHASED));
        }
        Object state = purchaseStates.get(skuId);
        Intrinsics.checkNotNull(state);
        return (MutableLiveData) state;
    }


    public final void onBillingSetupFinished(BillingResult billingResult) {

        // Response code 0 is the Billing library's OK; any other code goes to scheduleReconnect.
        if (billingResult.responseCode == 0) {
            // The billing client is ready.
            Log.d("BillingDataSource", "hasSubscription Billing setup finished successfully");
            this.retryDelayMillis = 1000L;
            this.connected = true;

            Log.d("BillingDataSource","hasSubscription Querying product details from: onBillingSetupFinished");

            Iterable productIdList = this.productIds;
            // The initial capacity is the list size for a collection, or 10 otherwise.
            ArrayList productList = new ArrayList(CollectionsKt.collectionSizeOrDefault(productIdList, 10));

            for (String productId : (Iterable<String>) productIdList) {
                ProductBuilder productBuilder = new ProductBuilder();
                productBuilder.productId = productId;
                // One null id throws here and aborts the whole query from inside the setup
                // callback.
                if (productId == null) {
                    throw new IllegalArgumentException("Product id must be provided.");
                }
                productList.add(new Product(productBuilder));
            }

            ParamsBuilder params = new ParamsBuilder(5);
            // An empty productIds list makes this callback throw IllegalArgumentException.
            if (productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet productTypes = new HashSet();

            // Every product is queried as a subscription.
            for (int index = 0; index < productList.size(); ++index) {
                productTypes.add("subs");
            }

            // The set only ever holds "subs", so this passes for any list length.
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            if ((params.productList = com.google.android.gms.internal.play_billing.C.k(productList)) == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            ProductQuery call = new ProductQuery(params);

            BillingResponseHandler productDetailsHandler = new BillingResponseHandler(this);

            PlayBillingClient client = this.billingClient;
            // Product details go to their own BillingResponseHandler; a second handler below
            // receives the results of the next request.
            client.queryProductDetails(call, productDetailsHandler);
            BillingResponseHandler listener = new BillingResponseHandler(this);
            // When the client is not ready the second request is skipped, and the NOT_READY result
            // is both reported and handed to the handler's processPurchases.
            if (!client.isReady()) {
                BillingResult notReady = BillingResults.NOT_READY;
                client.reportResult(2, 9, notReady);
                listener.processPurchases(notReady, Q_2.l);
                return;
            }
            if (TextUtils.isEmpty("subs")) {
                o0_2.f("BillingClient", "Please provide a valid product type.");

                BillingResult emptyType = BillingResults.EMPTY_PRODUCT_TYPE;
                client.reportResult(50, 9, emptyType);
                listener.processPurchases(emptyType, Q_2.l);
                return;
            }
            // Runs the request with a 30000 ms timeout, where TimeoutRunnable handles expiry; a
            // null return means it never ran, so the client's connection result is reported and
            // passed on instead.
            if (PlayBillingClient.runAsync(new TaskCallable(client, 1, listener), 30000L, new TimeoutRunnable(client, listener, 6, false), client.callbackHandler(), client.backgroundExecutor()) == null) {
                BillingResult result = client.connectionResult();
                client.reportResult(25, 9, result);
                listener.processPurchases(result, Q_2.l);
            }
        } else {
            scheduleReconnect();
        }
    }

    // Retries the connection with an exponential backoff, capped at 15 minutes.
    public final void scheduleReconnect() {

        // The task is posted on the main looper with the current delay, and the delay is doubled
        // afterwards; from 1000 ms the waits are 1000, 2000, 4000 ms and so on.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new DatabaseManager(2, this), this.retryDelayMillis);
        retryDelayMillis = this.retryDelayMillis *= 2;
        // Example: 512000 doubles to 1024000, which is above 900000, so the delay stays at 900000
        // ms for every later retry.
        retryDelayMillis = this.retryDelayMillis > (long) 900000 ? (long) 900000 : this.retryDelayMillis;
    }

    // The other version's PurchaseService calls, on this data source.

    /** The first product's state while it is PURCHASED_AND_ACKNOWLEDGED, else null. */
    public final LiveData<Object> getPurchaseLiveData() {
        // first throws NoSuchElementException if productIds is empty.
        LiveData<Object> state = observeSkuState((String) CollectionsKt.first(productIds));
        // Only PURCHASED_AND_ACKNOWLEDGED passes through; for example, PURCHASED or PENDING map to
        // null.
        return Transformations.map(state, value -> value == PurchaseState.PURCHASED_AND_ACKNOWLEDGED ? value : null);
    }

    /** Launches the billing flow with the first offer of the first product. */
    public final void launchBilling(Activity activity) {
        // The value is null until details for the first product have been set, and the method then
        // only logs.
        ProductInfo details = (ProductInfo) observeSkuDetails((String) CollectionsKt.first(productIds)).getValue();
        if (details == null || details.offerDetailsList.isEmpty()) {
            Log.e("BillingDataSource", "hasSubscription Product details not available");
            return;
        }
        ProductParamsBuilder builder = new ProductParamsBuilder(2, false);
        builder.productDetails = details;
        // Only the first offer's token is used, whatever other offers the product has.
        builder.offerToken = ((OfferInfo) details.offerDetailsList.get(0)).offerToken;
        FlowParams params = new FlowParams();
        params.productParamsList = CollectionsKt.listOf(new ProductParams(builder));
        billingClient.launchFlow(activity, params);
    }

    /** Queries the product details and purchases again, through a new setup. */
    public final void update(String reason) {
        Log.d("BillingDataSource", "hasSubscription update: " + reason);
        // Starting the connection again makes onBillingSetupFinished run the details and second
        // queries again; reason is only logged.
        billingClient.startConnection(this);
    }

}
