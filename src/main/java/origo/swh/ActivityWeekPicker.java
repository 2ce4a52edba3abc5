/*
 * Edits a weekly schedule of seven days, numbered 1 to 7, each with an on/off flag and a time
 * stored in default shared preferences as day_N_check, day_N_hours and day_N_mins. onCreate loads
 * every flag into its dayNChecked field and checker, selects today, and shows today's saved time
 * or the picker's current time. setDayChecked writes the selected day's flag and the picker's
 * time, plus day_selected, through the editor opened in onCreate, and commits them. The day, time
 * and button listeners get this activity and an index; the static helpers take the activity as an
 * argument, and updateTimeText shows the time held in the shared calendar.
 */
package origo.swh;

import app.breathing.DayGroup147Callback;
import app.breathing.DayGroup25Callback;
import app.breathing.DayGroup36Callback;
import app.breathing.TimeChangeListener;
import app.breathing.WeekPickerClickListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Locale;

public class ActivityWeekPicker extends AppCompatActivity {
    public final String tag = "ActivityWeekPicker";
    /**
     * Created with the current date and time; onCreate reads today's weekday from it and
     * updateTimeText shows its hour and minute.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * One editor, opened in onCreate, is reused by every setDayChecked call; its puts reach the
     * preferences only on that method's commit.
     */
    public SharedPreferences.Editor editor;
    /**
     * Checkers for days 1 to 7, in that order.
     */
    public FragmentDayChecker dayChecker1;
    public FragmentDayChecker dayChecker2;
    public FragmentDayChecker dayChecker3;
    public FragmentDayChecker dayChecker4;
    public FragmentDayChecker dayChecker5;
    public FragmentDayChecker dayChecker6;
    public FragmentDayChecker dayChecker7;
    /**
     * Mirror the day_N_check preferences: loaded in onCreate and updated together with them in
     * setDayChecked.
     */
    public boolean day1Checked = false;
    public boolean day2Checked = false;
    public boolean day3Checked = false;
    public boolean day4Checked = false;
    public boolean day5Checked = false;
    public boolean day6Checked = false;
    public boolean day7Checked = false;
    public TextView labelText;
    public SharedPreferences prefs = null;
    /**
     * Day 1 to 7 that setDayChecked writes to; it is 0 until onCreate sets it to today, and while
     * it is 0 no day matches and only day_selected is stored.
     */
    public int selectedDay = 0;
    public TextView timeText;
    public TimePicker timePicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Goes through the AppCompat delegate, and before setContentView, because window features
        // must be requested before content is added.
        this.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(2131427356);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        this.dayChecker1 = this.findViewById(2131230936);
        this.dayChecker2 = this.findViewById(2131230937);
        this.dayChecker3 = this.findViewById(2131230938);
        this.dayChecker4 = this.findViewById(2131230939);
        this.dayChecker5 = this.findViewById(2131230940);
        this.dayChecker6 = this.findViewById(2131230941);
        this.dayChecker7 = this.findViewById(2131230942);

        // setTextLabel shows only the first character of each label.
        dayChecker1.setTextLabel(getResources().getString(2131820640));
        dayChecker2.setTextLabel(getResources().getString(2131820641));
        dayChecker3.setTextLabel(getResources().getString(2131820642));
        dayChecker4.setTextLabel(getResources().getString(2131820643));
        dayChecker5.setTextLabel(getResources().getString(2131820644));
        dayChecker6.setTextLabel(getResources().getString(2131820645));
        dayChecker7.setTextLabel(getResources().getString(2131820646));
        this.labelText = this.findViewById(2131231348);
        this.timeText = this.findViewById(2131231347);

        final Button buttonCancel = this.findViewById(2131230829);
        final Button buttonSet = this.findViewById(2131230827);
        // A day never saved reads as unchecked; setDay also picks the icon from the flag and from
        // whether that day is today.
        this.day1Checked = prefs.getBoolean("day_1_check", false);
        this.dayChecker1.setDay(1, this.day1Checked);
        this.day2Checked = prefs.getBoolean("day_2_check", false);
        this.dayChecker2.setDay(2, this.day2Checked);
        this.day3Checked = prefs.getBoolean("day_3_check", false);
        this.dayChecker3.setDay(3, this.day3Checked);
        this.day4Checked = prefs.getBoolean("day_4_check", false);
        this.dayChecker4.setDay(4, this.day4Checked);
        this.day5Checked = prefs.getBoolean("day_5_check", false);
        this.dayChecker5.setDay(5, this.day5Checked);
        this.day6Checked = prefs.getBoolean("day_6_check", false);
        this.dayChecker6.setDay(6, this.day6Checked);
        this.day7Checked = prefs.getBoolean("day_7_check", false);
        this.dayChecker7.setDay(7, this.day7Checked);

        this.timePicker = findViewById(2131231369);
        // The 24-hour view matches the HH:mm text shown beside it.
        this.timePicker.setIs24HourView(true);

        // Calendar counts from Sunday (1); days here run Monday (1) to Sunday (7)
        int today = this.calendar.get(Calendar.DAY_OF_WEEK);
        // For example SUNDAY (1) becomes 7, MONDAY (2) becomes 1 and SATURDAY (7) becomes 6.
        today = today == Calendar.SUNDAY ? 7 : today - 1;
        String labelStr = "";
        int hours = 0;
        int minutes = 0;
        // Within this class only this line sets selectedDay, so the screen opens on today.
        this.selectedDay = today;

        // Each case takes the day's label and, only for a checked day, its saved time; an
        // unchecked day, or a checked one with no saved time, falls back to the picker's current
        // time. For example, day 3 checked with day_3_hours 7 and day_3_mins 5 shows 07:05.
        switch(today) {
            case 1:
                labelStr = this.getResources().getString(2131820640);
                if (this.day1Checked) {
                    hours = this.prefs.getInt("day_1_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_1_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 2:
                this.prefs.getBoolean("day_2_check", false);
                labelStr = this.getResources().getString(2131820641);
                if (this.day2Checked) {
                    hours = this.prefs.getInt("day_2_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_2_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 3:
                this.prefs.getBoolean("day_3_check", false);
                labelStr = this.getResources().getString(2131820642);
                if (this.day3Checked) {
                    hours = this.prefs.getInt("day_3_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_3_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 4:
                this.prefs.getBoolean("day_4_check", false);
                labelStr = this.getResources().getString(2131820643);
                if (this.day4Checked) {
                    hours = this.prefs.getInt("day_4_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_4_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 5:
                this.prefs.getBoolean("day_5_check", false);
                labelStr = this.getResources().getString(2131820644);
                if (this.day5Checked) {
                    hours = this.prefs.getInt("day_5_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_5_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 6:
                this.prefs.getBoolean("day_6_check", false);
                labelStr = this.getResources().getString(2131820645);
                if (this.day6Checked) {
                    hours = this.prefs.getInt("day_6_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_6_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
                break;
            case 7:
                this.prefs.getBoolean("day_7_check", false);
                labelStr = this.getResources().getString(2131820646);
                if (this.day7Checked) {
                    hours = this.prefs.getInt("day_7_hours", this.timePicker.getHour());
                    minutes = this.prefs.getInt("day_7_mins", this.timePicker.getMinute());
                } else {
                    hours = this.timePicker.getHour();
                    minutes = this.timePicker.getMinute();
                }
        }

        // The picker starts at the time shown, so that Set stores it unchanged.
        this.timePicker.setHour(hours);
        this.timePicker.setMinute(minutes);
        // Locale.US keeps ASCII digits on any device locale, and %02d pads, so 7 and 5 print as
        // 07:05.
        this.timeText.setText(String.format(Locale.US, "%02d:%02d", hours, minutes));
        this.labelText.setText(String.format(labelStr));
        // Callback classes are shared by day group: DayGroup147Callback serves days 1, 4 and 7
        // with indices 0 to 2, DayGroup25Callback days 2 and 5, and DayGroup36Callback days 3 and
        // 6, each with 0 and 1.
        this.dayChecker1.setOnDayClickListener(new DayGroup147Callback(this, 0));
        this.dayChecker2.setOnDayClickListener(new DayGroup25Callback(this, 0));
        this.dayChecker3.setOnDayClickListener(new DayGroup36Callback(this, 0));
        this.dayChecker4.setOnDayClickListener(new DayGroup147Callback(this, 1));
        this.dayChecker5.setOnDayClickListener(new DayGroup25Callback(this, 1));
        this.dayChecker6.setOnDayClickListener(new DayGroup36Callback(this, 1));
        this.dayChecker7.setOnDayClickListener(new DayGroup147Callback(this, 2));
        this.timePicker.setOnTimeChangedListener(new TimeChangeListener(this));
        // Cancel gets index 1 and Set index 0 of the same listener class.
        buttonCancel.setOnClickListener(new WeekPickerClickListener(this, 1));
        buttonSet.setOnClickListener(new WeekPickerClickListener(this, 0));
    }

    /**
     * Only the selected day changes: the assignment inside putBoolean keeps the field and the
     * stored flag equal, and the picker's current time is stored for that day whether it is being
     * checked or unchecked.
     */
    public static void setDayChecked(ActivityWeekPicker picker, boolean checked) {
        switch (picker.selectedDay) {
            case 1:
                picker.editor.putBoolean("day_1_check", picker.day1Checked = checked);
                picker.editor.putInt("day_1_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_1_mins", picker.timePicker.getMinute());
                // setChecked draws the icons that setDay uses for today's cell, which matches here
                // because selectedDay is set to today.
                picker.dayChecker1.setChecked(picker.day1Checked);
                break;
            case 2:
                picker.editor.putBoolean("day_2_check", picker.day2Checked = checked);
                picker.editor.putInt("day_2_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_2_mins", picker.timePicker.getMinute());
                picker.dayChecker2.setChecked(picker.day2Checked);
                break;
            case 3:
                picker.editor.putBoolean("day_3_check", picker.day3Checked = checked);
                picker.editor.putInt("day_3_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_3_mins", picker.timePicker.getMinute());
                picker.dayChecker3.setChecked(picker.day3Checked);
                break;
            case 4:
                picker.editor.putBoolean("day_4_check", picker.day4Checked = checked);
                picker.editor.putInt("day_4_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_4_mins", picker.timePicker.getMinute());
                picker.dayChecker4.setChecked(picker.day4Checked);
                break;
            case 5:
                picker.editor.putBoolean("day_5_check", picker.day5Checked = checked);
                picker.editor.putInt("day_5_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_5_mins", picker.timePicker.getMinute());
                picker.dayChecker5.setChecked(picker.day5Checked);
                break;
            case 6:
                picker.editor.putBoolean("day_6_check", picker.day6Checked = checked);
                picker.editor.putInt("day_6_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_6_mins", picker.timePicker.getMinute());
                picker.dayChecker6.setChecked(picker.day6Checked);
                break;
            case 7:
                picker.editor.putBoolean("day_7_check", picker.day7Checked = checked);
                picker.editor.putInt("day_7_hours", picker.timePicker.getHour());
                picker.editor.putInt("day_7_mins", picker.timePicker.getMinute());
                picker.dayChecker7.setChecked(picker.day7Checked);
        }

        // day_selected is stored even when selectedDay matches no case; commit writes
        // synchronously, and its success result is not checked.
        picker.editor.putInt("day_selected", picker.selectedDay);
        picker.editor.commit();
    }


    /**
     * This moves the picker and the text to the hour of day and minute held by the calendar.
     */
    public static void updateTimeText(ActivityWeekPicker picker) {
        // HOUR_OF_DAY runs from 0 to 23, matching the 24-hour picker.
        picker.timePicker.setHour(picker.calendar.get(Calendar.HOUR_OF_DAY));
        picker.timePicker.setMinute(picker.calendar.get(Calendar.MINUTE));
        // Uses the same Locale.US zero-padded format as onCreate.
        picker.timeText.setText(String.format(Locale.US, "%02d:%02d", picker.calendar.get(Calendar.HOUR_OF_DAY), picker.calendar.get(Calendar.MINUTE)));
    }

    /**
     * Each checker whose day differs from the argument redraws with its non-today icon for its
     * checked state, and the one matching the day keeps its icon; passing day 3 leaves the third
     * checker as it is and redraws the other six.
     */
    public static void refreshDayIcons(ActivityWeekPicker picker, int day) {
        picker.dayChecker1.refreshIcon(day);
        picker.dayChecker2.refreshIcon(day);
        picker.dayChecker3.refreshIcon(day);
        picker.dayChecker4.refreshIcon(day);
        picker.dayChecker5.refreshIcon(day);
        picker.dayChecker6.refreshIcon(day);
        picker.dayChecker7.refreshIcon(day);
    }
}
