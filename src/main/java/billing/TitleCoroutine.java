/*
 * Coroutine body that, when the billing data source is already connected, observes the details of
 * the first configured product and passes each value to a BillingUpdateHandler of kind 2, which
 * writes the product title. create returns a new instance with the same source and activity, and
 * invoke runs its body straight away and returns Unit.
 */
package billing;

import androidx.lifecycle.MutableLiveData;

import app.breathing.LifecycleObserverAdapter;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import origo.swh.billing.ActivitySubscription;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class TitleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillingDataSource dataSource;
    public final ActivitySubscription activity;

    public TitleCoroutine(
        BillingDataSource dataSource,
        ActivitySubscription activity,
        Continuation completion) {

        super(2, completion);
        this.dataSource = dataSource;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value,
        Continuation completion) {

        return new TitleCoroutine(this.dataSource, this.activity,
            completion);
    }

    @Override
    public final Object invoke(Object scope,
        Object coroutine) {

        CoroutineScope coroutineScope = (CoroutineScope)scope;
        Unit result = Unit.INSTANCE;
        ((TitleCoroutine)
            create(coroutineScope, (Continuation)coroutine)).invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one.
        ResultKt.throwOnFailure(result);

        BillingDataSource dataSource = this.dataSource;
        // If the source is not yet connected, no title observer is attached by this run.
        if (dataSource.connected) {
            // firstOrNull gives null for an empty id list, and the empty string then becomes the
            // key.
            String productId = (String)CollectionsKt.firstOrNull(dataSource.productIds);
            MutableLiveData liveData = dataSource.observeSkuDetails(
                productId == null ? "" : productId);

            ActivitySubscription activity = this.activity;
            // Observing with the activity as owner ends the observation when the activity is
            // destroyed.
            liveData.observe(activity, new LifecycleObserverAdapter(
                new BillingUpdateHandler(activity, 2), 1));
        }
        return Unit.INSTANCE;
    }
}
