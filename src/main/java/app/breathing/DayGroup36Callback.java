/*
 * Handles a day being picked in the week picker for one of two days: kind 0 uses the day_3
 * preference keys and any other kind uses day_6. It records the selected id and shows the day
 * name. It then either loads the saved hour and minute into the time picker, defaulting to 8:00,
 * or calls updateTimeText when unchecked, and finally refreshes the day icons for that id.
 */
package app.breathing;

import origo.swh.ActivityWeekPicker;

public final class DayGroup36Callback implements FragmentCallback {

    public final int kind;
    public final ActivityWeekPicker picker;

    public DayGroup36Callback(ActivityWeekPicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onStatusChanged(boolean isChecked, int dayId, String dayName) {
        switch (this.kind) {
            case 0: {
                picker.selectedDay = dayId;
                picker.labelText.setText(dayName);
                if (isChecked) {
                    picker.timePicker.setHour(picker.prefs.getInt("day_3_hours", 8));
                    picker.timePicker.setMinute(picker.prefs.getInt("day_3_mins", 0));
                } else {
                    ActivityWeekPicker.updateTimeText(picker);
                }
                ActivityWeekPicker.refreshDayIcons(picker, dayId);
                return;
            }
            // Reached by every kind except 0, so all such values read the day_6 keys.
            default: {
                picker.selectedDay = dayId;
                picker.labelText.setText(dayName);
                if (isChecked) {
                    picker.timePicker.setHour(picker.prefs.getInt("day_6_hours", 8));
                    picker.timePicker.setMinute(picker.prefs.getInt("day_6_mins", 0));
                } else {
                    ActivityWeekPicker.updateTimeText(picker);
                }
                ActivityWeekPicker.refreshDayIcons(picker, dayId);
                return;
            }
        }
    }
}
