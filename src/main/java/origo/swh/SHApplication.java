package origo.swh;

import base.ThemeResolver;

import android.app.Application;

import java.util.List;

import core.ActivityHolder;

public final class SHApplication extends Application {

    /**
     * The SKU list is built once when the class loads and is shared by all callers.
     */
    static public final List subscriptionSkus = ThemeResolver.createSkuList("subs_06a");

    public ActivityHolder container;

    @Override
    public final void onCreate() {
        super.onCreate();
        container = new ActivityHolder(this);
    }
}
