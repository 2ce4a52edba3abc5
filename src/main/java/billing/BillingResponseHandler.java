/*
 * Turns billing query results into LiveData values held by a BillingDataSource.
 * processProductDetails posts each product's details into skuDetails and, when the first offer's
 * first pricing phase has a price, posts that price into skuDetailsLoading. processPurchases sets
 * a PurchaseState for each product id of each purchase and sends an acknowledge request for a
 * purchase not yet acknowledged. It then marks every configured product id seen in no purchase as
 * UNPURCHASED. Both methods act only on response code 0 and otherwise log the debug message. All
 * values are set with postValue, which is allowed off the main thread.
 */
package billing;

import callbacks.ActivityRef;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import playbilling.AcknowledgeParams;
import playbilling.BillingOutcome;
import playbilling.OfferInfo;
import playbilling.PhaseInfo;
import playbilling.ProductInfo;

import pricing.PhaseList;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

// Class for handling purchase and product details responses
public final class BillingResponseHandler {
    public final BillingDataSource dataSource;

    public BillingResponseHandler(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void processProductDetails(BillingOutcome billingResult,
        ArrayList productDetailsList) {

        BillingDataSource dataSource = this.dataSource;
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.responseCode;
        // Response code 0 is the only success value; every other code goes to the error log.
        boolean success = (responseCode == 0);
        if (success) {
            Log.d("BillingDataSource",
                "hasSubscription Product details query successful");
            Iterator iterator = productDetailsList.iterator();
            while (iterator.hasNext()) {
                ProductInfo details = (ProductInfo)iterator.next();
                String productId = details.productId;
                Intrinsics.checkNotNullExpressionValue(productId, "getProductId(...)");

                // Only product ids that already have an entry in skuDetails receive details; this
                // code never adds entries to either map.
                MutableLiveData liveData = (MutableLiveData)dataSource.skuDetails.get(productId);
                if (liveData != null) {
                    liveData.postValue(details);
                }

                String formattedPrice = null;

                // The price comes from the first offer and then its first pricing phase. A null
                // list, an empty list or a null price at any step leaves formattedPrice null, and
                // then no price is posted.
                List extras = details.offerDetailsList;
                if (extras != null) {
                    OfferInfo offer = (OfferInfo)CollectionsKt.firstOrNull(extras);
                    if (offer != null) {
                        PhaseList pricingPhases = offer.pricingPhases;
                        if (pricingPhases != null) {
                            ArrayList phases = pricingPhases.phases;
                            if (phases != null) {
                                PhaseInfo first = (PhaseInfo)CollectionsKt.firstOrNull(phases);
                                if (first != null) {
                                    formattedPrice = first.formattedPrice;
                                }
                            }
                        }
                    }
                }

                if (formattedPrice != null) {
                    MutableLiveData loadingLiveData =
                        (MutableLiveData)dataSource.skuDetailsLoading.get(productId);
                    if (loadingLiveData != null) {
                        loadingLiveData.postValue(formattedPrice);
                    }
                }
            }
            System.currentTimeMillis();
        }
        else {
            String errorMessage = billingResult.debugMessage;
            Log.e("BillingDataSource",
                "hasSubscription Error querying product details: "
                    + errorMessage);
        }
    }

    /**
     * Purchases are handled only on response code 0; on any other code no purchase state is
     * changed at all.
     */
    public void processPurchases(BillingOutcome responseCode, List purchases) {
        BillingDataSource dataSource = this.dataSource;
        Intrinsics.checkNotNullParameter(responseCode, "billingResult");
        Intrinsics.checkNotNullParameter(purchases, "purchases");
        int responseCodeValue = responseCode.responseCode;
        boolean success = (responseCodeValue == 0);
        if (success) {
            Log.d("BillingDataSource", "hasSubscription ProcessPurchaseList");
            // Collects every product id seen in any purchase, so that the final pass can reset the
            // ids that were not seen.
            HashSet skusWithValidPurchases = new HashSet();
            Iterator iterator = purchases.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = (Purchase)iterator.next();
                // Each product id listed for the purchase gets its own state update, so one
                // purchase can set several ids.
                Iterator iterator1 = purchase.a().iterator();
                while (iterator1.hasNext()) {
                    String sku = (String)iterator1.next();
                    skusWithValidPurchases.add(sku);
                    Intrinsics.checkNotNull(sku);

                    JSONObject purchaseObject = purchase.c;
                    // A purchaseState of 4 selects the pending branch; any other value, including
                    // a missing field read as 1, takes the purchased branch.
                    int purchaseState =
                        (purchaseObject.optInt("purchaseState", 1) != 4) ?
                            1 :
                            2;

                    switch (purchaseState) {
                        case 1: {
                            // A missing acknowledged field counts as acknowledged, so such a
                            // purchase is marked PURCHASED_AND_ACKNOWLEDGED and no acknowledge
                            // request is sent.
                            boolean processed =
                                purchaseObject.optBoolean("acknowledged", true);
                            if (processed) {
                                MutableLiveData liveData =
                                    (MutableLiveData)dataSource.purchaseStates.get(sku);
                                if (liveData != null) {
                                    liveData.postValue(PurchaseState
                                        .PURCHASED_AND_ACKNOWLEDGED);
                                }
                            }
                            else {
                                // The token field is read first, with purchaseToken as the
                                // fallback.
                                String purchaseToken = purchase.c
                                    .optString("token", purchase.c
                                        .optString("purchaseToken"));

                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException(
                                        "Purchase token must be set");
                                }

                                // The acknowledge request carries the token and an ActivityRef
                                // callback built with code 3 and this purchase.
                                AcknowledgeParams paramsBuilder = new AcknowledgeParams();
                                paramsBuilder.purchaseToken = purchaseToken;
                                ActivityRef acknowledgePurchaseParams = new
                                    ActivityRef(
                                        3,
                                        purchase);

                                ActivityRef billingCallback =
                                    acknowledgePurchaseParams;
                                dataSource.billingClient.acknowledge(
                                    paramsBuilder, billingCallback);

                                // PURCHASED is posted right after the request is sent, without
                                // waiting for the acknowledge result.
                                MutableLiveData liveData =
                                    (MutableLiveData)dataSource.purchaseStates.get(sku);
                                if (liveData != null) {
                                    liveData.postValue(PurchaseState.PURCHASED);
                                }
                            }
                            break;
                        }

                        // Pending purchases are only reported and are not acknowledged.
                        case 2: {
                            MutableLiveData liveData =
                                (MutableLiveData)dataSource.purchaseStates.get(sku);
                            if (liveData != null) {
                                liveData.postValue(PurchaseState.PENDING);
                            }
                            break;
                        }

                        default: {
                            MutableLiveData liveData =
                                (MutableLiveData)dataSource.purchaseStates.get(sku);
                            if (liveData != null) {
                                liveData.postValue(PurchaseState.UNPURCHASED);
                            }
                        }
                    }

                    Log.d("BillingDataSource",
                        "hasSubscription setSkuStateFromPurchase: "
                            + dataSource.purchaseStates.get(sku));
                    Log.d("BillingDataSource",
                        "hasSubscription ProcessPurchaseList: " + sku);
                }
            }

            // Second pass over the configured ids: any id absent from all purchases becomes
            // UNPURCHASED, so an empty purchase list resets every product.
            Iterator iterator2 = dataSource.productIds.iterator();
            while (iterator2.hasNext()) {
                String productId = (String)iterator2.next();
                if (! skusWithValidPurchases.contains(productId)) {
                    MutableLiveData liveData1 = (MutableLiveData)dataSource.purchaseStates.get(productId);
                    if (liveData1 != null) {
                        liveData1.postValue(PurchaseState.UNPURCHASED);
                    }

                    Object state = dataSource.purchaseStates.get(productId);
                    // checkNotNull throws if a configured id has no purchaseStates entry, so each
                    // configured id needs one.
                    Intrinsics.checkNotNull(state);
                    // A holder with no value yet logs null.
                    Object value = ((MutableLiveData)state).getValue();
                    // postValue is applied later on the main thread, so the value logged here may
                    // still be the one held before UNPURCHASED was posted.
                    Log.d("BillingDataSource",
                        "hasSubscription ProcessPurchaseList: " + value);
                }
            }
        }
        else {
            String message = responseCode.debugMessage;
            Log.e("BillingDataSource", "hasSubscription Error querying purchases: "
                + message);
        }
    }
}
