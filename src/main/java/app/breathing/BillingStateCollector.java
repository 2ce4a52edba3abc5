/*
 * Runs as a Kotlin coroutine body that starts watching the subscription state of the app's first
 * product. invokeSuspend takes the first id from the activity's billing data source and asks that
 * source for the id's LiveData. It observes that LiveData with the activity as lifecycle owner, so
 * observation stops with the activity. The shared BooleanRef goes on to the
 * SubscriptionResultHandler, so the caller and the handler see the same flag.
 */
package app.breathing;

import billing.BillingDataSource;
import origo.swh.MainActivity;

public final class BillingStateCollector extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final kotlin.jvm.internal.Ref.BooleanRef collector;

    public BillingStateCollector(MainActivity paramMainActivity, kotlin.jvm.internal.Ref.BooleanRef subscriptionStatus, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = paramMainActivity;
        this.collector = subscriptionStatus;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new BillingStateCollector(this.activity, this.collector, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        // Each call builds a fresh instance bound to the given continuation and runs its body at
        // once. The body never suspends, so Unit is returned directly.
        BillingStateCollector task = (BillingStateCollector) create(scope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        MainActivity owner = this.activity;
        BillingDataSource localBillingDataSource = owner.appRepository;

        String str = (String) kotlin.collections.CollectionsKt.firstOrNull(localBillingDataSource.productIds);
        // With no product ids this yields an empty id rather than a null, so observeSkuState
        // always gets a string.
        if (str == null) {
            str = "";
        }

        BillingDataSource billingDataSource = owner.appRepository;

        androidx.lifecycle.MutableLiveData skuState = billingDataSource.observeSkuState(str);
        SubscriptionResultHandler subscriptionStatus = new SubscriptionResultHandler(owner, 3, this.collector);
        skuState.observe(owner, new ObserverWrapper(subscriptionStatus, 1));
        return kotlin.Unit.INSTANCE;
    }
}
