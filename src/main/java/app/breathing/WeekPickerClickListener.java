/*
 * Routes clicks on the week picker's two buttons to its static setDayChecked helper. Kind 0 passes
 * false and any other kind passes true; the clicked view is ignored.
 */
package app.breathing;

import android.view.View;

import origo.swh.ActivityWeekPicker;

public final class WeekPickerClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final ActivityWeekPicker picker;

    public WeekPickerClickListener(ActivityWeekPicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActivityWeekPicker.setDayChecked(this.picker, false);
                return;
            default:
                ActivityWeekPicker.setDayChecked(this.picker, true);
                return;
        }
    }
}
