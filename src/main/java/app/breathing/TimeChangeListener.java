/*
 * Mirrors time picker changes into the week picker's time label and logs each change under the
 * picker's tag.
 */
package app.breathing;

import android.util.Log;
import android.widget.TimePicker;

import java.util.Locale;

import origo.swh.ActivityWeekPicker;

public final class TimeChangeListener implements android.widget.TimePicker.OnTimeChangedListener {

    public final ActivityWeekPicker picker;

    public TimeChangeListener(ActivityWeekPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        Log.i(picker.tag, "onTimeChanged:" + hour + " " + minute);
        // Two-digit padding with Locale.US, e.g. hour 7 and minute 5 show as "07:05".
        picker.timeText.setText(String.format(Locale.US, "%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute)));
    }
}
