/*
 * Each tile's listener carries its theme index and hands it to previewTheme on a tap.
 */
package ui;

import android.view.View;

import origo.swh.ActivitySetThema;

/**
 * A theme tile of ActivitySetThema opens the preview of that theme.
 */
public final class ThemeClickListener implements View.OnClickListener {
    public final ActivitySetThema activity;
    public final int index;

    public ThemeClickListener(ActivitySetThema activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        activity.previewTheme(index);
    }
}
