/*
 * Takes the date chosen in the round page's picker, shows it in the title and stores it as the
 * current round's date.
 */
package app.breathing;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final RoundClickListener listener;
    public final Calendar calendar;

    public DateSetListener(RoundClickListener listener, Calendar calendar) {
        this.listener = listener;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so a month of 2 is shown as 3.
        listener.owner.titleText.setText(year + " / " + (month + 1) + " / " + dayOfMonth);
        // Only year, month and day are set, so the time of day already in calendar is kept.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        listener.owner.currentRound.date = calendar.getTime();
    }
}
