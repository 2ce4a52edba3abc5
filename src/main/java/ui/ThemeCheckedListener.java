/*
 * One listener per radio, knowing its position and the full list, keeps a single theme checked by
 * hand and saves the choice.
 */
package ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

import origo.swh.ActivitySetThema;

/**
 * The theme radios of ActivitySetThema, which stand in no RadioGroup: checking one unchecks the
 * others and commits its place as pref_theme, which MainActivity reads.
 */
public final class ThemeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final List radioButtons;
    public final ActivitySetThema activity;
    public final int position;

    public ThemeCheckedListener(List radioButtons, ActivitySetThema activity, int position) {
        this.radioButtons = radioButtons;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking, including the setChecked(false) calls below firing on the other radios,
        // returns here, so the loop does not recurse.
        if (!isChecked) {
            return;
        }
        for (Object radio : radioButtons) {
            // Identity comparison skips the radio that was just checked.
            if (radio != button) {
                ((RadioButton) radio).setChecked(false);
            }
        }
        SharedPreferences.Editor editor = activity.prefsEditor;
        editor.putInt("pref_theme", position);
        // commit writes at once, so ThemeBackCallback reads the new value on back.
        editor.commit();
    }
}
