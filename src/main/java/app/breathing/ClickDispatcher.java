package app.breathing;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import origo.swh.ActivitySettings;
import origo.swh.MainActivity;
import origo.swh.filepicker.ui.FilePickerActivity;

/**
 * One listener class for several views. _index picks the handler, and _instance must be the type
 * that handler casts to.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int _index;
    public final Object _instance;

    public ClickDispatcher(int index, Object instance) {
        this._index = index;
        this._instance = instance;
    }

    @Override
    public final void onClick(View v) {

        switch (this._index) {
            case 0:
                dispatchClick_0(v);
                return;
            case 1:
                dispatchClick_1(v);
                return;
            case 2:
                dispatchClick_2(v);
                return;
            case 3:
                dispatchClick_3(v);
                return;
            case 4:
                dispatchClick_4(v);
                return;
            default:
                dispatchClick_5(v);
        }
    }

    private void dispatchClick_0(View v) {
        MainActivity activity = (MainActivity) this._instance;
        // Before a session starts, this button opens the settings screen with request code 1.
        if (!activity.sessionStarted) {
            activity.startActivityIfNeeded(new Intent(activity.getApplicationContext(), ActivitySettings.class), 1);
        } else {
            boolean running = activity.isRunning;
            Runnable timer = activity.timerRunnable;
            Handler handler = activity.handler;
            if (running) {
                // Pause: stop the timer and keep the session state for resuming
                handler.removeCallbacks(timer);
                // The pause moment is kept so that resuming can shift the session start by the
                // time spent paused.
                activity.pauseStartTime = System.currentTimeMillis();
                activity.savedStepState = activity.stepState;
                activity.savedTimerState = activity.timerState;
                activity.savedPhaseState = activity.phaseState;
                activity.savedRoundState = activity.roundState;
                activity.savedHoldState = activity.holdState;
                activity.savedExhaleState = activity.exhaleState;
                int color = MainActivity.resolveColorAttr(activity, 2130904193);
                activity.textView_counter.setTextColor(color);
                activity.textView_action.setText(activity.getString(2131820742));
                activity.textView_status.setText(activity.getString(2131820832));
                activity.animatePause(400);
                activity.isRunning = false;
                if (activity.musicIndex > 0) {
                    activity.musicPlayer.c();
                }
            } else {
                // Resume: shift the start time by the pause length and restore the state
                activity.prepareResume();
                long startTime = activity.sessionStartTime;
                // For example, a start at 10000 ms, a pause at 70000 and a resume at 100000 give a
                // new start of 40000. Elapsed time then excludes the 30 s pause.
                activity.sessionStartTime = System.currentTimeMillis() + startTime - activity.pauseStartTime;
                activity.timerState = activity.savedTimerState;
                activity.phaseState = activity.savedPhaseState;
                activity.roundState = activity.savedRoundState;
                activity.holdState = activity.savedHoldState;
                activity.exhaleState = activity.savedExhaleState;
                activity.stepState = activity.savedStepState;
                if ((int) activity.currentState == 1) {
                    int color = MainActivity.resolveColorAttr(activity, 2130904191);
                    activity.textView_counter.setTextColor(color);
                }
                activity.isRunning = true;
                // A zero delay restarts the timer right away.
                handler.postDelayed(timer, 0L);
                if (activity.musicIndex > 0) {
                    activity.musicPlayer.j(2500);
                }
            }
        }

    }

    private void dispatchClick_1(View v) {
        ((com.google.android.material.datepicker.l_2) this._instance).L();
        throw null;
    }

    private void dispatchClick_2(View v) {
        FilePickerActivity activity = (FilePickerActivity) this._instance;
        Intent intent = new Intent();
        intent.putStringArrayListExtra("filePaths", activity.selected_files);
        // The later setResult replaces the earlier one, so the caller receives -1, which is
        // Activity.RESULT_OK.
        activity.setResult(activity.pickerConfig.resultCode, intent);
        activity.setResult(-1, intent);
        activity.finish();
        for (int i = 0; i < activity.selected_files.size(); i++)
            Log.i("FilePickerActivity", "selected_files: fab: " + activity.selected_files.get(i).toString());
    }

    private void dispatchClick_3(View v) {
        EditText editText = ((n2.d_2) this._instance).i;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                text.clear();
            }
            ((n2.d_2) this._instance).q();
        }
    }

    private void dispatchClick_4(View v) {
        ((n2.j) this._instance).u();
    }

    private void dispatchClick_5(View v) {
        TextView textView = ((n2.u_2) this._instance).f;
        if (textView != null) {
            // The selection is read before the masking is toggled and restored afterwards. A
            // negative value means there is no selection, and nothing is restored.
            int cursorPos = textView.getSelectionEnd();
            if (((n2.u_2) this._instance).f != null && (((n2.u_2) this._instance).f.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                ((n2.u_2) this._instance).f.setTransformationMethod(null);
            } else {
                ((n2.u_2) this._instance).f.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (cursorPos >= 0) {
                ((n2.u_2) this._instance).f.setSelection(cursorPos);
            }
            ((n2.u_2) this._instance).q();
        }
    }

}
