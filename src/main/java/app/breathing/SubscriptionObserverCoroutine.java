package app.breathing;

import billing.BillingDataSource;

import origo.swh.ActivityResume;

/**
 * Coroutine body that ties the fragment's input state to the purchase state of the first product
 * id.
 */
public final class SubscriptionObserverCoroutine extends C2.f implements J2.p_2 {
    public final BillingDataSource billing;
    public final ActivityResume resume;
    public final TodayFragment controller;

    public SubscriptionObserverCoroutine(BillingDataSource billingDataSource, ActivityResume activityResume, TodayFragment todayFragment, A2.d_2 continuation) {
        super(2, continuation);
        this.billing = billingDataSource;
        this.resume = activityResume;
        this.controller = todayFragment;
    }

    @Override
    public final A2.d_2 b(A2.d_2 continuation, Object value) {
        ActivityResume activityResume = this.resume;
        TodayFragment todayFragment = this.controller;
        SubscriptionObserverCoroutine subscriptionObserverCoroutine = new SubscriptionObserverCoroutine(this.billing, activityResume, todayFragment, continuation);
        return subscriptionObserverCoroutine;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        R2.s_2 coroutineScope = (R2.s_2) scope;
        SubscriptionObserverCoroutine subscriptionObserverCoroutine = (SubscriptionObserverCoroutine) b((A2.d_2) continuation, coroutineScope);
        x2.h_2 unit = x2.h_2.a;
        // The body runs at once on the new instance, and unit is returned whatever it does.
        subscriptionObserverCoroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        A1.a_2.x(result);
        BillingDataSource billingDataSource = this.billing;
        String productId = (String) y2.i.k0(billingDataSource.productIds);
        if (productId == null) {
            // A null id is replaced so observeSkuState always gets a non-null argument.
            productId = "";
        }
        androidx.lifecycle.C liveDataObserveSkuState = billingDataSource.observeSkuState(productId);
        TodayFragment todayFragment = this.controller;
        ActivityResume owner = this.resume;
        // The activity is passed as the owner, and each emitted state goes to handler kind 1.
        liveDataObserveSkuState.d(owner, new LifecycleObserverAdapter(new SubscriptionResultHandler(owner, 1, todayFragment), 0));
        return x2.h_2.a;
    }
}
