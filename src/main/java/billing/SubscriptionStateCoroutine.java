package billing;

import androidx.lifecycle.C;

import app.breathing.LifecycleObserverAdapter;

import collections.CollectionHelpers;

import continuation.ResumeHandle;

import functions.Callback2;

import origo.swh.billing.ActivitySubscription;

import results.ResultChecks;

import scope.Scope;

import suspend.SuspendBlock;

import unit.UnitValue;

/**
 * Coroutine body that, when billing is connected, observes the first product's purchase state and
 * routes updates to BillingUpdateHandler kind 0.
 */
public final class SubscriptionStateCoroutine extends SuspendBlock implements Callback2 {
    public final BillingDataSource dataSource;
    public final ActivitySubscription activity;

    public SubscriptionStateCoroutine(
        BillingDataSource dataSource,
        ActivitySubscription activity,
        ResumeHandle completion) {

        super(2, completion);
        this.dataSource = dataSource;
        this.activity = activity;
    }

    @Override
    public final ResumeHandle create(ResumeHandle completion,
        Object value) {

        // Each run gets a fresh instance bound to its own completion.
        return new SubscriptionStateCoroutine(this.dataSource,
            this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope,
        Object coroutine) {

        // The body runs straight away with no suspension point, so the result is always Unit.
        Scope coroutineScope = (Scope)scope;
        UnitValue result = UnitValue.INSTANCE;
        ((SubscriptionStateCoroutine)create(
            (ResumeHandle)coroutine,
            coroutineScope)
        ).invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any work is done.
        ResultChecks.throwOnFailure(result);

        BillingDataSource dataSource = this.dataSource;
        // When not connected, nothing is observed and nothing is retried here.
        if (dataSource.connected) {
            String productId = (String)CollectionHelpers.firstOrNull(
                dataSource.productIds);
            // With no product ids, the empty string is used as the key.
            C liveData =
                dataSource.observeSkuState(productId == null ? "" : productId);
            ActivitySubscription activity = this.activity;
            liveData.d(activity, new LifecycleObserverAdapter(
                new BillingUpdateHandler(activity, 0), 1));
        }
        return UnitValue.INSTANCE;
    }
}
