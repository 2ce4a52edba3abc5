/*
 * Coroutine body that subscribes a TodayFragment to the purchase state of the billing source's
 * first product, with an ActivityResume as the lifecycle owner. create makes a fresh copy with the
 * same three references bound to a new continuation. invoke runs that copy at once through
 * invokeSuspend, which registers the observer and returns without suspending. Each state change
 * then reaches SubscriptionResultHandler kind 1, which turns the fragment's inputs on or off.
 */
package app.breathing;

import billing.BillingDataSource;

import origo.swh.ActivityResume;

public final class SubscriptionObserverCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BillingDataSource billing;
    public final ActivityResume resume;
    public final TodayFragment controller;

    public SubscriptionObserverCoroutine(BillingDataSource billingDataSource, ActivityResume activityResume, TodayFragment todayFragment, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.billing = billingDataSource;
        this.resume = activityResume;
        this.controller = todayFragment;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        ActivityResume activityResume = this.resume;
        TodayFragment todayFragment = this.controller;
        // The value argument, the scope, is ignored; only the continuation differs from this
        // instance.
        SubscriptionObserverCoroutine subscriptionObserverCoroutine = new SubscriptionObserverCoroutine(this.billing, activityResume, todayFragment, continuation);
        return subscriptionObserverCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        SubscriptionObserverCoroutine subscriptionObserverCoroutine = (SubscriptionObserverCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // invokeSuspend has no suspension point and always returns Unit, so returning Unit here
        // gives the same result.
        subscriptionObserverCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the exception if the coroutine is resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(result);
        BillingDataSource billingDataSource = this.billing;
        // An empty productIds list makes firstOrNull return null, and the fallback below then uses
        // an empty id instead of failing.
        String productId = (String) kotlin.collections.CollectionsKt.firstOrNull(billingDataSource.productIds);
        if (productId == null) {
            productId = "";
        }
        androidx.lifecycle.MutableLiveData liveDataObserveSkuState = billingDataSource.observeSkuState(productId);
        TodayFragment todayFragment = this.controller;
        ActivityResume owner = this.resume;
        // Using the activity as the LiveData owner means values are delivered only while it is
        // active, and the observer is removed when it is destroyed.
        liveDataObserveSkuState.observe(owner, new LifecycleObserverAdapter(new SubscriptionResultHandler(owner, 1, todayFragment), 0));
        return kotlin.Unit.INSTANCE;
    }
}
