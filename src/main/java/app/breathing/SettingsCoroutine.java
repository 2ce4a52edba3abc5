/*
 * Builds a coroutine body that looks up the first product id of a BillingDataSource and attaches a
 * SubscriptionResultHandler, wrapped in ObserverWrapper, to that id's state stream, tied to the
 * settings activity. invoke makes a fresh copy through create and runs the body at once without
 * suspending, so each invocation registers one more observer.
 */
package app.breathing;

import billing.BillingDataSource;
import origo.swh.ActivitySettings;

// Observes the state of the first product of the billing data source on the settings screen.
public final class SettingsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BillingDataSource viewModel;
    public final ActivitySettings settings;
    /**
     * Mutable flag box shared by reference with the handler, so a change the handler makes is seen
     * by the code that built this coroutine.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef block;

    public SettingsCoroutine(BillingDataSource dataSource, ActivitySettings activitySettings, kotlin.jvm.internal.Ref.BooleanRef block, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = dataSource;
        this.settings = activitySettings;
        this.block = block;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new SettingsCoroutine(this.viewModel, this.settings, this.block, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        SettingsCoroutine coroutine = (SettingsCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        BillingDataSource dataSource = this.viewModel;
        // An empty productIds list gives null here, and the code then uses the empty string as the
        // key.
        String str = (String) kotlin.collections.CollectionsKt.firstOrNull(dataSource.productIds);
        if (str == null) {
            str = "";
        }
        dataSource.observeSkuState(str).observe(this.settings, new ObserverWrapper(new SubscriptionResultHandler(this.block, 2, this.settings), 0));
        return kotlin.Unit.INSTANCE;
    }
}
