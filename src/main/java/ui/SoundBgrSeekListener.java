/*
 * Follows the volume bar: every progress change goes to setVolume, and the stored preference is
 * written once, when the drag ends.
 */
package ui;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import origo.swh.ActivitySetSoundBgr;

/**
 * The volume bar of ActivitySetSoundBgr, as the settings screen's: the value follows the bar and
 * is committed when the finger lifts.
 */
public final class SoundBgrSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ActivitySetSoundBgr activity;
    public final int kind;

    public SoundBgrSeekListener(ActivitySetSoundBgr activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code also reaches setVolume.
        activity.setVolume(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences.Editor editor = activity.editor;
        // Stores getVolume's value, not the bar's progress, and writing only here avoids a disk
        // write for every step of the drag.
        editor.putInt("set_volume_music_and_sounds_bgr", activity.getVolume());
        editor.commit();
    }
}
