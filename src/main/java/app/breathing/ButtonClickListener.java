/*
 * Handles button clicks on a TodayFragment, with the branch picked by the action code given at
 * construction. Code 0 saves the note text for the selected date, logs every stored note and hides
 * the keyboard. Code 1 opens the subscription screen. Code 2 and every other code move the owner's
 * shared calendar one day back or forward and refresh the owner's views for that day. All state it
 * reads and writes lives on the owner.
 */
package app.breathing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import origo.swh.billing.ActivitySubscription;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0, 1 and 2 have their own cases, and any other value takes
     * the forward-a-day path.
     */
    public final int action;
    public final TodayFragment owner;

    @Override
    public void onClick(View view) {

        switch (action) {
            case 0:
            {
                String inputText = owner.noteEditText.getText().toString();
                DatabaseManager database = owner.database;
                Date selectedDate = owner.selectedDate;
                ContentValues values = new ContentValues();
                // Locale.US keeps the digits ASCII whatever the device locale, so the stored date
                // text is the same on every device.
                values.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate));
                values.put("note", inputText);
                // With CONFLICT_REPLACE, a new row that breaks a unique constraint on the table
                // deletes the old row first, so saving again can overwrite an earlier note instead
                // of failing.
                database.database
                        .insertWithOnConflict("table_exercises_0", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // dump all stored notes to the log
                Log.i("DatabaseManager ", "DatabaseInfo ----------");
                Cursor cursor = owner.database.database
                        .rawQuery("SELECT date, note FROM table_exercises_0", null);
                // moveToFirst is false on an empty table, so only the two marker lines are logged.
                if (cursor.moveToFirst()) {
                    int row = 0;
                    do {
                        Log.i("DatabaseManager ",
                                "DatabaseInfo " + row + " Date: " + cursor.getString(cursor.getColumnIndex("date"))
                                + ", Note: " + cursor.getString(cursor.getColumnIndex("note")));
                        row++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                Log.i("DatabaseManager ", "DatabaseInfo end---------");

                Activity activity = owner.getActivity();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                inputMethodManager.hideSoftInputFromWindow(
                        (currentFocus == null ? new View(activity) : currentFocus).getWindowToken(), 0);
                break;
            }
            case 1:
            {

                Intent intent = new Intent(owner.getActivity(), ActivitySubscription.class);
                // startActivityIfNeeded launches only when the intent does not resolve to the
                // calling activity itself; request code 3 is what the activity's result callback
                // receives.
                if (owner.getActivity() != null)
                    owner.getActivity().startActivityIfNeeded(intent, 3);
                break;
            }
            case 2:
            {
                // The calendar is owned by the fragment and kept between clicks, so repeated
                // presses keep stepping from the last shown day.
                Calendar calendar = owner.calendar;
                // Calendar rolls the month and year over when the step crosses their ends.
                calendar.add(Calendar.DATE, -1);
                // The owner's date fields are updated before the three refresh calls, which
                // receive the owner and so see the new day.
                owner.selectedDate = calendar.getTime();
                owner.selectedDateText = owner.isoDateFormat.format(owner.selectedDate);
                TodayFragment.updateBarChart(owner);
                TodayFragment.updateSummary(owner);
                TodayFragment.loadNote(owner);
                owner.viewModel.secondLiveData.setValue(null);
                owner.dateView.setText(owner.displayDateFormat.format(owner.selectedDate));
                break;
            }
            default:
            {
                Calendar calendar = owner.calendar;
                calendar.add(Calendar.DATE, 1);
                owner.selectedDate = calendar.getTime();
                owner.selectedDateText = owner.isoDateFormat.format(owner.selectedDate);
                TodayFragment.updateBarChart(owner);
                TodayFragment.updateSummary(owner);
                TodayFragment.loadNote(owner);
                owner.viewModel.secondLiveData.setValue(null);
                owner.dateView.setText(owner.displayDateFormat.format(owner.selectedDate));
                break;
            }
        }
    }

    public ButtonClickListener(TodayFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
