/*
 * Builds a screen with four click areas, left, right, top and bottom, each bound to a
 * MoreAppClickListener told apart by index 0 to 3. Back presses go to a ResultObserver created
 * with argument 1.
 */
package origo.swh;

import ui.BaseActivity;
import ui.MoreAppClickListener;
import ui.ResultObserver;

import android.os.Bundle;

public final class ActivityMoreApp extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        applyEdgeToEdge();

        findViewById(R.id.button_click_area_more_app_left)
                .setOnClickListener(new MoreAppClickListener(this, 0));

        findViewById(R.id.button_click_area_more_app_right)
                .setOnClickListener(new MoreAppClickListener(this, 1));

        findViewById(R.id.button_click_area_more_app_top)
                .setOnClickListener(new MoreAppClickListener(this, 2));

        findViewById(R.id.button_click_area_more_app_bottom)
                .setOnClickListener(new MoreAppClickListener(this, 3));

        getOnBackPressedDispatcher().addCallback(this, new ResultObserver(this, 1));
    }
}
