/*
 * Click handler that starts the purchase flow for the first configured product. It does nothing
 * while activity.processing is true, then looks up that product's cached details and the token of
 * its first offer, logging and returning if any step is missing. With both found, it builds one
 * ProductParams, validates the list, fills a FlowParams and passes it with the activity to the
 * billing client's launchFlow.
 */
package billing;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import params.UpdateParams;

import playbilling.FlowParams;
import playbilling.OfferInfo;
import playbilling.ParamsValidator;
import playbilling.ProductInfo;
import playbilling.ProductParams;

import support.ProductParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import origo.swh.billing.ActivitySubscription;

public final class SubscribeClickListener implements View.OnClickListener {
    public final ActivitySubscription activity;
    public final BillingDataSource billingDataSource;

    public SubscribeClickListener(ActivitySubscription activity, BillingDataSource billingDataSource) {
        this.activity = activity;
        this.billingDataSource = billingDataSource;
    }

    @Override
    public final void onClick(View view) {
        ActivitySubscription activity = this.activity;
        int requestCode = ActivitySubscription.REQUEST_CODE;
        BillingDataSource billingDataSource = this.billingDataSource;
        Intrinsics.checkNotNullParameter(billingDataSource, "$billingDataSource");
        // processing is set true by BillingUpdateHandler kind 0 once the subscription is
        // acknowledged, so clicks from an active subscriber are ignored.
        if (activity.processing) return;
        // With no product ids, the empty string is looked up instead.
        String str = (String)CollectionsKt.firstOrNull(billingDataSource.productIds);
        if (str == null) str = "";
        MutableLiveData liveData = (MutableLiveData)billingDataSource.skuDetails.get(str);
        if (liveData == null) {
            Log.e("BillingDataSource", "hasSubscription Product details not available for SKU: "
                .concat(str));
            return;
        }
        // The LiveData entry can exist while it still holds null, before processProductDetails has
        // posted details for this id.
        Object value = liveData.getValue();
        ProductInfo productDetails = (ProductInfo)value;
        if (productDetails == null) {
            Log.e("BillingDataSource", "hasSubscription Product details not available for SKU: "
                .concat(str));
            return;
        }
        ArrayList productDetailsExtras = productDetails.offerDetailsList;
        if (productDetailsExtras == null) {
            Log.e("BillingDataSource", "hasSubscription Offer token not available for SKU: "
                .concat(str));
            return;
        }
        OfferInfo offerDetails = (OfferInfo)CollectionsKt.firstOrNull(productDetailsExtras);
        if (offerDetails == null) {
            Log.e("BillingDataSource", "hasSubscription Offer token not available for SKU: "
                .concat(str));
            return;
        }
        // The first offer must carry a token; a null token ends with the same log as a missing
        // offer.
        String str2 = offerDetails.offerToken;
        if (str2 == null) {
            Log.e("BillingDataSource", "hasSubscription Offer token not available for SKU: "
                .concat(str));
            return;
        }
        ProductParamsBuilder billingFlowParamsBuilder = new ProductParamsBuilder(2, false);
        billingFlowParamsBuilder.productDetails = productDetails;
        // A one-time offer token, when present, is stored here but replaced by the first offer's
        // token at the assignment below, so the token sent is the first offer's.
        if (productDetails.oneTimeOffer() != null) {
            productDetails.oneTimeOffer().getClass();
            String str3 = productDetails.oneTimeOffer().offerToken;
            if (str3 != null) {
                billingFlowParamsBuilder.offerToken = str3;
            }
        }
        // An empty, non-null token throws IllegalArgumentException here instead of only logging.
        if (TextUtils.isEmpty(str2)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        billingFlowParamsBuilder.offerToken = str2;
        List productParamsList = CollectionsKt.listOf(new ProductParams(billingFlowParamsBuilder));
        ArrayList arrayList = new ArrayList(productParamsList);
        // The list holds exactly the one entry built above, so this check passes here.
        boolean zEmpty = arrayList.isEmpty();
        if (zEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        arrayList.forEach(new ParamsValidator());
        FlowParams billingFlowParams = new FlowParams();
        // packageNameSet is true when the product details JSON has a non-empty packageName.
        billingFlowParams.packageNameSet =
            !zEmpty && !((ProductParams)arrayList.get(0)).productDetails.json.optString("packageName").isEmpty();
        boolean zIsEmpty = TextUtils.isEmpty(null);
        if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
            if (!zIsEmpty) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
        }
        // Each launch gets a new UpdateParams and an empty details list; only productParamsList
        // carries the product.
        billingFlowParams.subscriptionUpdate = new UpdateParams();
        billingFlowParams.detailsList = new ArrayList();
        billingFlowParams.productParamsList = com.google.android.gms.internal.play_billing.C.k(arrayList);
        // The activity is passed so the billing client can show its purchase screen over it.
        billingDataSource.billingClient.launchFlow(activity, billingFlowParams);
    }
}
