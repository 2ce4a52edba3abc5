/*
 * Reacts to a day being picked in the week picker. It makes that day current, shows its name, and
 * then either loads that day's saved alarm time into the time picker or calls the picker's
 * updateTimeText helper. The kind given at construction fixes which day's preference keys are
 * read: 0 reads day_1, 1 reads day_4, and any other value reads day_7. Each branch ends by
 * refreshing the day icons for the chosen id.
 */
package app.breathing;

import origo.swh.ActivityWeekPicker;

public final class DayGroup147Callback implements FragmentCallback {

    public final int kind;
    public final ActivityWeekPicker picker;

    public DayGroup147Callback(ActivityWeekPicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onStatusChanged(boolean isChecked, int dayId, String dayName) {
        switch (this.kind) {
            case 0: {
                // The picker's shared selection state is updated first. All three branches repeat
                // this same sequence and differ only in the preference key prefix.
                picker.selectedDay = dayId;
                picker.labelText.setText(dayName);
                if (isChecked) {
                    // Missing keys fall back to 8:00, e.g. a day_1 with nothing saved yet shows
                    // hour 8, minute 0.
                    picker.timePicker.setHour(picker.prefs.getInt("day_1_hours", 8));
                    picker.timePicker.setMinute(picker.prefs.getInt("day_1_mins", 0));
                } else {
                    ActivityWeekPicker.updateTimeText(picker);
                }
                ActivityWeekPicker.refreshDayIcons(picker, dayId);
                return;
            }
            case 1: {
                picker.selectedDay = dayId;
                picker.labelText.setText(dayName);
                if (isChecked) {
                    picker.timePicker.setHour(picker.prefs.getInt("day_4_hours", 8));
                    picker.timePicker.setMinute(picker.prefs.getInt("day_4_mins", 0));
                } else {
                    ActivityWeekPicker.updateTimeText(picker);
                }
                ActivityWeekPicker.refreshDayIcons(picker, dayId);
                return;
            }
            default: {
                picker.selectedDay = dayId;
                picker.labelText.setText(dayName);
                if (isChecked) {
                    picker.timePicker.setHour(picker.prefs.getInt("day_7_hours", 8));
                    picker.timePicker.setMinute(picker.prefs.getInt("day_7_mins", 0));
                } else {
                    ActivityWeekPicker.updateTimeText(picker);
                }
                ActivityWeekPicker.refreshDayIcons(picker, dayId);
                return;
            }
        }
    }
}
