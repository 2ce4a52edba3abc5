/*
 * Routes clicks from views on two screens to handlers chosen by an integer kind. Kind 0 either
 * opens settings or toggles a breathing session on a MainActivity between pause and resume. Kind 2
 * returns the file picker's selection and closes it. Any other kind ignores the click.
 */
package app.breathing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import origo.swh.ActivitySettings;
import origo.swh.MainActivity;
import origo.swh.filepicker.ui.FilePickerActivity;

/**
 * One listener class for several views. kind picks the handler, and target must be the type
 * that handler casts to.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        switch (this.kind) {
            case 0:
                pauseOrOpenSettings(v);
                return;
            case 2:
                returnSelection(v);
                return;
        }
    }

    private void pauseOrOpenSettings(View v) {
        MainActivity activity = (MainActivity) this.target;
        // When back presses are not blocked, the button opens settings with request code 1.
        // Otherwise it acts as pause/resume, and soundsReady tells whether the session is running.
        if (!activity.backPressBlocked) {
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), ActivitySettings.class), 1);
        } else {
            boolean running = activity.soundsReady;
            Runnable timer = activity.timerRunnable;
            Handler handler = activity.handler;
            if (running) {
                // Pause: stop the timer and keep the session state for resuming
                handler.removeCallbacks(timer);
                // The pause moment, a copy of each phase timestamp and the round index are saved
                // here and read back on resume, so the two branches must save and restore the same
                // set of fields.
                activity.pausedAtMillis = System.currentTimeMillis();
                activity.savedRoundIndex = activity.roundIndex;
                activity.savedPrepareStartMillis = activity.prepareStartMillis;
                activity.savedBreathStartMillis = activity.breathStartMillis;
                activity.savedRoundStartMillis = activity.roundStartMillis;
                activity.savedHoldStartMillis = activity.holdStartMillis;
                activity.savedRoundPauseStartMillis = activity.roundPauseStartMillis;
                int color = MainActivity.themeColor(activity, 2130904193);
                activity.textView_counter.setTextColor(color);
                activity.optionText.setText(activity.getString(2131820742));
                activity.hintText.setText(activity.getString(2131820832));
                activity.animateCounterIn(400);
                // Clearing soundsReady makes the next click take the resume branch.
                activity.soundsReady = false;
                if (activity.backgroundCase > 0) {
                    activity.backgroundPlayer.stopPlayback();
                }
            } else {
                // Resume: shift the start time by the pause length and restore the state
                activity.acquireWakeLock();
                long startTime = activity.sessionStartMillis;
                // Example: a session started at 10000, paused at 15000 and resumed at 18000 gives
                // 18000 + 10000 - 15000 = 13000. The 5000 ms elapsed before the pause are kept,
                // and the 3000 ms pause is left out.
                activity.sessionStartMillis = System.currentTimeMillis() + startTime - activity.pausedAtMillis;
                activity.prepareStartMillis = activity.savedPrepareStartMillis;
                activity.breathStartMillis = activity.savedBreathStartMillis;
                activity.roundStartMillis = activity.savedRoundStartMillis;
                activity.holdStartMillis = activity.savedHoldStartMillis;
                activity.roundPauseStartMillis = activity.savedRoundPauseStartMillis;
                activity.roundIndex = activity.savedRoundIndex;
                // The counter color is restored only in phase 1; the pause branch set it to a
                // different theme color.
                if ((int) activity.phaseState == 1) {
                    int color = MainActivity.themeColor(activity, 2130904191);
                    activity.textView_counter.setTextColor(color);
                }
                activity.soundsReady = true;
                // A zero delay restarts the timer loop at once; removeCallbacks stopped it when
                // the session was paused.
                handler.postDelayed(timer, 0L);
                if (activity.backgroundCase > 0) {
                    activity.backgroundPlayer.resume(2500);
                }
            }
        }

    }

    private void returnSelection(View v) {
        FilePickerActivity activity = (FilePickerActivity) this.target;
        Intent intent = new Intent();
        intent.putStringArrayListExtra("filePaths", activity.selectedFiles);
        activity.setResult(activity.selectionMode.resultCode, intent);
        // An activity keeps only the last result set, so the caller receives RESULT_OK with the
        // chosen paths under filePaths.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        for (int i = 0; i < activity.selectedFiles.size(); i++)
            Log.i("FilePickerActivity", "selected_files: fab: " + activity.selectedFiles.get(i).toString());
    }

}
