package origo.swh;

import kotlin.collections.CollectionsKt;

import android.app.Application;

import androidx.work.Configuration;

import java.util.List;

import core.AppContainer;

public final class SHApplication extends Application implements Configuration.Provider {

    /**
     * The SKU list is built once when the class loads and is shared by all callers.
     */
    static public final List subscriptionSkus = CollectionsKt.listOf("subs_06a");

    public AppContainer container;

    @Override
    public final void onCreate() {
        super.onCreate();
        container = new AppContainer(this);
    }

    /**
     * WorkManager starts on its first getInstance call with this configuration (the reminders of
     * MainActivity); the build has no manifest merger to start it at launch.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
