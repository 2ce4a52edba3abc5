package app.breathing;

import android.media.SoundPool;
import android.view.View;

import origo.swh.MainActivity;

/**
 * Posted step of the counter animation. Action 0 shrinks the counter and plays the count cue. Any
 * other action grows it back to full size.
 */
public final class CounterTickTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final int duration;

    public CounterTickTask(MainActivity mainActivity, int duration, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Shrink the counter and give the count cue
                View counter = activity.textView_counter;
                // Shrinks over 60% of duration, so 1000 ms gives 600 ms.
                counter.animate().scaleX(0.15F).scaleY(0.15F).setDuration((int) (duration * 0.6F));
                boolean beepMode = activity.couchOnlyBreath;
                // A cue plays only when exactly one of the two modes is on. With both or neither
                // on, the tick is silent. breathCounter advances only when the voice plays.
                if (!beepMode && activity.couchBreathEnabled) {
                    activity.playBreathSound(activity.breathCounter++, false);
                } else if (beepMode && !activity.couchBreathEnabled) {
                    SoundPool pool = activity.soundPool;
                    pool.play(activity.countCueSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }
                return;
            }
            default: {
                View counter = activity.textView_counter;
                counter.animate().scaleX(1.0F).scaleY(1.0F).setDuration((int) (duration * 1.0F));
                return;
            }
        }
    }
}
