package app.breathing;

import billing.BillingDataSource;
import origo.swh.ActivitySettings;

// Observes the state of the first product of the billing data source on the settings screen.
public final class SettingsCoroutine extends C2.f implements J2.p_2 {
    public final BillingDataSource viewModel;
    public final ActivitySettings settings;
    public final K2.l_2 block;

    public SettingsCoroutine(BillingDataSource dataSource, ActivitySettings activitySettings, K2.l_2 block, A2.d_2 completion) {
        super(2, completion);
        this.viewModel = dataSource;
        this.settings = activitySettings;
        this.block = block;
    }

    @Override
    public final A2.d_2 b(A2.d_2 completion, Object obj) {
        return new SettingsCoroutine(this.viewModel, this.settings, this.block, completion);
    }

    /**
     * Builds a fresh copy bound to the given completion and runs it with the unit value, so runs
     * share no state.
     */
    @Override
    public final Object g(Object obj, Object obj2) {
        R2.s_2 scope = (R2.s_2) obj;
        SettingsCoroutine coroutine = (SettingsCoroutine) b((A2.d_2) obj2, scope);
        x2.h_2 unit = x2.h_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        A1.a_2.x(obj);
        BillingDataSource dataSource = this.viewModel;
        String str = (String) y2.i.k0(dataSource.productIds);
        // When no product id is found, the empty string is observed instead of null.
        if (str == null) {
            str = "";
        }
        // The result handler receives this coroutine's block and the settings activity.
        dataSource.observeSkuState(str).d(this.settings, new ObserverWrapper(new SubscriptionResultHandler(this.block, 2, this.settings), 0));
        return x2.h_2.a;
    }
}
