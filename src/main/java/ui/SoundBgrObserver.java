/*
 * Finishes ActivitySetSoundBgr as soon as the observed LiveData delivers any value, null included.
 */
package ui;

import androidx.lifecycle.Observer;

import origo.swh.ActivitySetSoundBgr;

/**
 * ActivitySetSoundBgr's result observers on its shared state: a value closes the screen. Both
 * kinds do the same.
 */
public final class SoundBgrObserver implements Observer<Object> {
    public final ActivitySetSoundBgr activity;
    public final int kind;

    public SoundBgrObserver(ActivitySetSoundBgr activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        activity.finish();
    }
}
