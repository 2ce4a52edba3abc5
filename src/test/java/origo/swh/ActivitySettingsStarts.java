/*
 * Robolectric shadow that swaps the system task-manager service for a proxy. startActivity calls
 * are recorded rather than run, and every other method goes to a deep proxy. Tests read the two
 * static lists after a click and call reset between tests, because the lists outlive any one
 * activity.
 */
package origo.swh;

import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Activity.startActivityIfNeeded hands its intent straight to the system's task manager, which
 * Robolectric answers without keeping it; this shadow keeps each intent and its request code.
 */
@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
public class ActivitySettingsStarts {
    /**
     * Filled in call order; entry i here pairs with entry i of requestCodes.
     */
    public static final List<Intent> intents = new ArrayList<>();
    public static final List<Integer> requestCodes = new ArrayList<>();

    @Implementation
    protected static IActivityTaskManager getService() {
        Object system = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
        return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("startActivity")) {
                        return method.invoke(system, args);
                    }
                    intents.add((Intent) args[3]);
                    requestCodes.add((Integer) args[7]);
                    // 0 is START_SUCCESS, so the caller sees the start as done.
                    return 0;
                });
    }

    public static void reset() {
        intents.clear();
        requestCodes.clear();
    }
}
