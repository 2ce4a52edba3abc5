/*
 * On each check in the coach radio group, stores the radio's position and plays the matching
 * sample from the activity's SoundPool.
 */
package ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import origo.swh.ActivitySetCoachMp3;

/**
 * Stores the checked coach language under MainActivity's key (the radio's place in the group: 0
 * English, 1 German, 2 Russian, 3 Spanish) and plays that radio's sample.
 */
public final class CoachRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup radioGroup;
    public final ActivitySetCoachMp3 activity;

    public CoachRadioListener(RadioGroup radioGroup, ActivitySetCoachMp3 activity) {
        this.radioGroup = radioGroup;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The position, not the view id, is stored, so the radios' order fixes both the stored
        // value and the sample; e.g. the third radio stores 2 and plays getSoundId3.
        int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        SharedPreferences.Editor editor = activity.editor;
        editor.putInt("pref_talk_lng", index);
        // commit writes synchronously, before the sample starts.
        editor.commit();
        int[] samples = {activity.getSoundId1(), activity.getSoundId2(), activity.getSoundId3(), activity.getSoundId4()};
        // Full volume on both channels, priority 1, no loop, normal rate.
        activity.soundPool.play(samples[index], 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
