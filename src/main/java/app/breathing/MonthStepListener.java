/*
 * Click handler that moves a summary fragment's calendar by one month: direction 0 steps back and
 * any other value steps forward. Each branch rewrites the title as year / month and then calls
 * refreshChart, so the chart is rebuilt only after the calendar has moved.
 */
package app.breathing;

import android.view.View;

import java.util.Calendar;

public final class MonthStepListener implements View.OnClickListener {
    public final int direction;
    public final SummaryFragment fragment;

    public MonthStepListener(SummaryFragment fragment, int direction) {
        this.direction = direction;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (direction) {
            case 0: {
                Object[] args = new Object[2];
                fragment.calendar.add(Calendar.MONTH, -1);
                // getYear counts years from 1900 and getMonth starts at 0, so both are shifted to
                // show the calendar year and a month from 1 to 12; stepping back from month 1
                // rolls the calendar into month 12 of the year before.
                args[0] = fragment.calendar.getTime().getYear() + 1900;
                args[1] = fragment.calendar.getTime().getMonth() + 1;
                fragment.titleText.setText(String.format("%d / %d", args));
                fragment.refreshChart();
                break;
            }
            default: {
                Object[] args = new Object[2];
                fragment.calendar.add(Calendar.MONTH, 1);
                args[0] = fragment.calendar.getTime().getYear() + 1900;
                args[1] = fragment.calendar.getTime().getMonth() + 1;
                fragment.titleText.setText(String.format("%d / %d", args));
                fragment.refreshChart();
                break;
            }
        }
    }
}
