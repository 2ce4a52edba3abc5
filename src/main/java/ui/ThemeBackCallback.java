/*
 * Compares the theme index the screen noted on opening with the stored pref_theme; on a difference
 * it restarts the app process through ProcessPhoenix, and it finishes either way.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.jakewharton.processphoenix.ProcessPhoenix;

import origo.swh.ActivitySetThema;
import origo.swh.R;

/**
 * Back on ActivitySetThema, as on the settings screen: when pref_theme is no longer the theme read
 * on opening, the app restarts so that the new theme applies from launch. Both kinds do the same.
 */
public final class ThemeBackCallback extends OnBackPressedCallback {
    public final ActivitySetThema activity;
    public final int kind;

    public ThemeBackCallback(ActivitySetThema activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        // A missing pref reads as DEFAULT_INDEX, so opening on the default and choosing nothing
        // counts as unchanged; e.g. opened on 0 and left on 2 restarts, but changing to 2 and back
        // to 0 does not.
        if (activity.themeIndex != activity.prefs.getInt("pref_theme", ActivitySetThema.DEFAULT_INDEX)) {
            Context context = activity.getApplicationContext();
            // The app's own launch intent, so the new process starts from the launcher entry.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ProcessPhoenix.triggerRebirth(context, intent);
            Toast.makeText(activity, activity.getString(R.string.restart_app), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}
