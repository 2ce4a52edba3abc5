/*
 * Each of the five indices picks a preference key and its box, plus the partner's key and box for
 * the paired ones; store then commits the click and, when needed, clears the partner.
 */
package ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import origo.swh.ActivitySetSoundAction;

/**
 * The five boxes of ActivitySetSoundAction, with the rules of SettingsClickListener cases 6, 7, 8,
 * 10 and 11: each click commits the box; minute beep and minute speech exclude each other, and so
 * do the two coach modes (checking one unchecks the other and stores it as off); vibration stands
 * alone.
 */
public final class SoundCheckClickListener implements View.OnClickListener {
    public final ActivitySetSoundAction activity;
    public final int index;

    public SoundCheckClickListener(ActivitySetSoundAction activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        ActivitySetSoundAction a = activity;
        switch (index) {
            // Index 0 pairs beep with speech, 1 speech with beep, 2 is vibration alone, 3 pairs
            // only-breath with breath-and-coach, and 4 or above the reverse.
            case 0:
                store("set_sounds_minute_beep", a.checkBoxMinuteBeep, "set_sounds_minute_speech", a.checkBoxMinuteSpeech);
                return;
            case 1:
                store("set_sounds_minute_speech", a.checkBoxMinuteSpeech, "set_sounds_minute_beep", a.checkBoxMinuteBeep);
                return;
            case 2:
                // A null partner skips the exclusion step in store.
                store("set_vibration", a.checkBoxVibration, null, null);
                return;
            case 3:
                store("set_sounds_couch_only_breath", a.checkBoxCouchOnlyBreath, "set_sounds_couch_breath_and_couch", a.checkBoxCouchBreathAndCouch);
                return;
            default:
                store("set_sounds_couch_breath_and_couch", a.checkBoxCouchBreathAndCouch, "set_sounds_couch_only_breath", a.checkBoxCouchOnlyBreath);
                return;
        }
    }

    /**
     * Commits the clicked box; when it is now checked, unchecks its partner and commits that as off.
     */
    private void store(String key, CheckBox box, String partnerKey, CheckBox partner) {
        SharedPreferences.Editor editor = activity.prefsEditor;
        // The box's state is read after Android has already toggled it for this click.
        editor.putBoolean(key, box.isChecked());
        editor.commit();
        // Only a newly checked box clears its partner; e.g. with speech on, tapping beep stores
        // beep true, unchecks speech and stores it false, while unchecking beep leaves speech
        // alone.
        if (partner != null && box.isChecked() && partner.isChecked()) {
            // setChecked does not fire the partner's click listener, so this does not recurse.
            partner.setChecked(false);
            editor.putBoolean(partnerKey, false);
            editor.commit();
        }
    }
}
