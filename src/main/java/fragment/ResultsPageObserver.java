/*
 * One Observer class serves two results pages. On each change, kind decides whether owner is a
 * SummaryFragment whose chart is rebuilt or a TodayFragment that takes the posted Date as its
 * selected day. The Today branch sets the fragment's date fields first and then redraws from them.
 */
package fragment;

import androidx.lifecycle.Observer;

import java.util.Date;

import app.breathing.SummaryFragment;
import app.breathing.TodayFragment;

/**
 * Observer of the results pages' shared view model; kind picks the page. Kind 2 (secondLiveData,
 * a change elsewhere) rebuilds the Summary chart; any other kind (firstLiveData, a day) shows that
 * day on the Today page: its chart, totals and note.
 */
public final class ResultsPageObserver implements Observer {
    public final int kind;
    public final Object owner;

    public ResultsPageObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 2:
                ((SummaryFragment) this.owner).refreshChart();
                return;
            default: {
                // owner must be a TodayFragment and value a Date, or the casts throw.
                TodayFragment fragment = (TodayFragment) this.owner;
                // The calendar follows, so that the day steps start from the shown day.
                fragment.selectedDate = (Date) value;
                fragment.calendar.setTime(fragment.selectedDate);
                fragment.selectedDateText = fragment.isoDateFormat.format(fragment.selectedDate);
                fragment.dateView.setText(fragment.displayDateFormat.format(fragment.selectedDate));
                // These static updates get only the fragment, so they run after the date, calendar
                // and text above are in place.
                TodayFragment.updateBarChart(fragment);
                TodayFragment.updateSummary(fragment);
                TodayFragment.loadNote(fragment);
                return;
            }
        }
    }
}
