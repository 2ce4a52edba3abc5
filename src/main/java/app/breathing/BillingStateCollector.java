package app.breathing;

import billing.BillingDataSource;
import origo.swh.MainActivity;

/**
 * Observes the purchase state of the first configured product id, with MainActivity as the
 * lifecycle owner. Results go to a SubscriptionResultHandler.
 */
public final class BillingStateCollector extends C2.f
        implements J2.p_2 {
    public final MainActivity activity;
    public final K2.l_2 collector;

    public BillingStateCollector(MainActivity paramMainActivity, K2.l_2 subscriptionStatus, A2.d_2 continuation) {
        super(2, continuation);
        this.activity = paramMainActivity;
        this.collector = subscriptionStatus;
    }

    @Override
    public final A2.d_2 b(A2.d_2 continuation, Object value) {
        return new BillingStateCollector(this.activity, this.collector, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        R2.s_2 scope = (R2.s_2) obj;
        // Runs on a fresh instance built for the given continuation.
        BillingStateCollector task = (BillingStateCollector) b((A2.d_2) obj2, scope);
        x2.h_2 unit = x2.h_2.a;
        task.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        A1.a_2.x(obj);
        MainActivity owner = this.activity;
        BillingDataSource localBillingDataSource = owner.billingDataSource;

        // With no product id, an empty id is observed instead of failing.
        String str = (String) y2.i.k0(localBillingDataSource.productIds);
        if (str == null) {
            str = "";
        }

        BillingDataSource billingDataSource = owner.billingDataSource;

        androidx.lifecycle.C skuState = billingDataSource.observeSkuState(str);
        SubscriptionResultHandler subscriptionStatus = new SubscriptionResultHandler(owner, 3, this.collector);
        // The observer is bound to the activity's lifecycle.
        skuState.d(owner, new ObserverWrapper(subscriptionStatus, 1));
        return x2.h_2.a;
    }
}
