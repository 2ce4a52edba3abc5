/*
 * Maps each control's index to one call on ActivitySetSoundBgr: track boxes to selectCase, the
 * own-songs box and music button to the permission check, and preview buttons to playPreview.
 */
package ui;

import android.view.View;
import android.widget.CheckBox;

import origo.swh.ActivitySetSoundBgr;

/**
 * The controls of ActivitySetSoundBgr, told apart by index: 0 the music button (permission, then
 * the file picker); 15, 16 and 1 to 5 the boxes of tracks 1 to 7 (checked: that case, unchecked:
 * case 0, as in the settings screen); 6 the own-songs box (99 once the permission is held); 7 to
 * 14 the previews of tracks 1 to 7 and of the own songs.
 */
public final class SoundBgrClickListener implements View.OnClickListener {
    public final ActivitySetSoundBgr activity;
    public final int index;

    public SoundBgrClickListener(ActivitySetSoundBgr activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                activity.checkPermission();
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Indices 1 to 5 become cases 3 to 7 when checked, e.g. index 4 selects case 6.
                activity.selectCase(((CheckBox) view).isChecked() ? index + 2 : 0);
                return;
            case 15:
            case 16:
                // Indices 15 and 16 become cases 1 and 2; unchecking any track box falls back to
                // case 0.
                activity.selectCase(((CheckBox) view).isChecked() ? index - 14 : 0);
                return;
            case 6:
                if (((CheckBox) view).isChecked()) {
                    // The pending flag is set before asking, so it is in place however
                    // checkPermission answers.
                    activity.setPendingSelection(true);
                    activity.checkPermission();
                } else {
                    activity.selectCase(0);
                }
                return;
            case 14:
                // The own-songs preview uses the own-songs case 99.
                activity.playPreview(99);
                return;
            default:
                // Indices 7 to 13 preview tracks 1 to 7, e.g. index 9 plays preview 3.
                activity.playPreview(index - 6);
                return;
        }
    }
}
