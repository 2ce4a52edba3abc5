/*
 * Both roles end the same way, by finishing the activity, so a back press or any value on the
 * observed LiveData closes the screen.
 */
package ui;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;

/**
 * Closes an other-version screen: as its back callback (kinds 1, 5 and 8) or when its shared state
 * hands on a value (kinds 4 and 6). Every kind does the same.
 */
public final class ResultObserver extends OnBackPressedCallback implements Observer<Object> {
    public final Activity activity;
    public final int kind;

    public ResultObserver(Activity activity, int kind) {
        // Enabled from the start, so once registered it takes every back press, including the
        // toolbar's up arrow routed through the dispatcher in BaseActivity.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.finish();
    }

    @Override
    public final void onChanged(Object value) {
        // The value itself is ignored, even null.
        activity.finish();
    }
}
