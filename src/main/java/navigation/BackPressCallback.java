/*
 * Finishes the activity it holds whenever back is pressed, in place of the default back handling.
 */
package navigation;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the subscription screen: closes it.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final Activity activity;

    public BackPressCallback(Activity activity) {
        // true registers the callback enabled, so it takes back presses as soon as it is added.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.finish();
    }
}
