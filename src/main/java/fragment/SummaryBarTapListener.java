/*
 * Turns a tapped bar of the Summary chart into a date in the month that the fragment's calendar
 * holds, and posts it to the shared view model. Clearing the selection does nothing.
 */
package fragment;

import java.util.Calendar;

import app.breathing.SummaryFragment;
import data.BarEntry;
import highlight.Highlight;
import listener.OnChartValueSelectedListener;

/**
 * Bar taps on the Summary chart (kind 13): the tapped day of the shown month goes to
 * firstLiveData, which opens it on the Today page.
 */
public final class SummaryBarTapListener implements OnChartValueSelectedListener {
    public final int kind;
    public final SummaryFragment owner;

    public SummaryBarTapListener(int kind, SummaryFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(BarEntry entry, Highlight highlight) {
        // Bar x stands for day x + 1 of the month in the calendar.
        Calendar day = (Calendar) this.owner.calendar.clone();
        // Works on a clone, so the fragment's own calendar keeps its day; bar x 4 becomes the 5th.
        day.set(Calendar.DAY_OF_MONTH, (int) entry.x + 1);
        // LiveData.setValue must run on the main thread, where chart taps are delivered.
        this.owner.viewModel.firstLiveData.setValue(day.getTime());
    }

    @Override
    public final void onNothingSelected() {
    }
}
