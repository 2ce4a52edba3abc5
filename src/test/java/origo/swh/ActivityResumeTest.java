/*
 * Exercises ActivityResume, a ViewPager2 with a summary page (0), a day page (1) and a round page
 * (2), over rounds written straight into the database. Each test saves rounds with save(), opens
 * the activity, switches pages with page(), and drives the bar charts with synthetic taps
 * converted from chart values to pixels. A tap on a summary day bar moves to the day page, and a
 * tap on a day's round bar moves to the round page. The round page edits or deletes that round in
 * the same database the test reads back. openDatabase resets and opens the singleton before each
 * test so saved rows land where the activity reads them.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.breathing.DatabaseManager;
import app.breathing.RoundFragment;
import app.breathing.RoundsDbHelper;
import app.breathing.SessionViewModel;
import app.breathing.SummaryFragment;
import app.breathing.TodayFragment;
import components.YAxis;
import data.BarDataSet;
import model.BreathRound;

@RunWith(RobolectricTestRunner.class)
public class ActivityResumeTest {
    /**
     * Tests write rounds through this instance and read back what the screens stored.
     */
    private DatabaseManager database;

    @Before
    public void openDatabase() {
        // Dropping the old singleton and initialising it with a new helper keeps rows from leaking
        // between tests; openDatabase must run before saveRound or rawQuery use the connection.
        DatabaseManager.instance = null;
        DatabaseManager.initializeInstance(new RoundsDbHelper(RuntimeEnvironment.getApplication()));
        database = DatabaseManager.getInstance();
        database.openDatabase();
    }

    /** A day of this month (monthOffset 0), or of a month before or after. */
    private static Date day(int monthOffset, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 before moving months prevents a rollover: on the 31st, adding a
        // month that has only 30 days would spill into the month after it. Callers must still keep
        // dayOfMonth within the target month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar.getTime();
    }

    /** Saves a round of 20 breaths and a 15 s recovery hold, and returns its id. */
    private int save(Date date, int exhale) {
        BreathRound round = new BreathRound(0, date, 0, 20, exhale, 15, 0);
        // recalculate fills in the derived totals before the round is saved; the round page later
        // expects wholeTime to equal breathHold + exhale + 15.
        round.recalculate();
        database.saveRound(round);
        // MAX(id) is the row just saved, because ids grow with every insert in these tests.
        android.database.Cursor cursor = database.database.rawQuery("SELECT MAX(id) FROM table_rounds", null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        return id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityResume open() {
        // The first idle drains work left on the main looper by earlier steps; the second lets
        // work posted during creation run.
        idle();
        ActivityResume activity = Robolectric.buildActivity(ActivityResume.class).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(ActivityResume activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** A finger tap at the middle of a bar's height, shifted by dx bar widths. */
    private static void tap(RoundedBarChart chart, int dataSet, int bar, float dx) {
        // The point starts in chart units: x is the bar index plus dx, where 0.5 is halfway to the
        // next bar, and y is half the bar's value so the touch lands inside the bar. The
        // transformer then converts it to pixels in place.
        float[] point = {bar + dx, chart.getBarData().getDataSetByIndex(dataSet).entries.get(bar).y / 2};
        chart.getTransformer(YAxis.LEFT).pointValuesToPixel(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart reach the chart as a tap; the idle runs
        // the page change the tap causes.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        idle();
    }

    private static float bar(RoundedBarChart chart, int dataSet, int x) {
        return chart.getBarData().getDataSetByIndex(dataSet).entries.get(x).y;
    }

    /**
     * Counts the days in data set 0 whose bar is above zero.
     */
    private static int barsWithRounds(RoundedBarChart chart) {
        int count = 0;
        for (data.BarEntry entry : chart.getBarData().getDataSetByIndex(0).entries) {
            count += entry.y > 0 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void summaryShowsABarPerDayOfTheMonthAndStepsMonths() {
        save(day(0, 5), 30);
        save(day(0, 5), 50);
        save(day(0, 20), 40);
        save(day(-1, 10), 25);
        SummaryFragment summary = page(open(), 0);

        Calendar now = Calendar.getInstance();
        // There is one entry per day of the current month, for example 30 entries in a 30-day
        // month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), summary.chart.getBarData().getDataSetByIndex(0).entries.size());
        assertEquals(2, barsWithRounds(summary.chart));
        // Data set 0 holds each day's longest exhale and data set 1 its average, at index day − 1:
        // day 5 gives a longest of 50 and an average of (30 + 50) / 2 = 40.
        assertEquals(50f, bar(summary.chart, 0, 4), 0f);
        assertEquals(40f, bar(summary.chart, 1, 4), 0f);
        assertEquals(40f, bar(summary.chart, 0, 19), 0f);

        // Going back shows last month. Its title is year / month with the month not zero-padded,
        // and only the day-10 bar remains, at index 9 with value 25.
        summary.prevButton.performClick();
        now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.YEAR) + " / " + (now.get(Calendar.MONTH) + 1), summary.titleText.getText().toString());
        assertEquals(1, barsWithRounds(summary.chart));
        assertEquals(25f, bar(summary.chart, 0, 9), 0f);

        // Two steps forward reach next month, which has no rounds.
        summary.nextButton.performClick();
        summary.nextButton.performClick();
        assertEquals(0, barsWithRounds(summary.chart));
    }

    @Test
    public void tapOnADayBarShowsThatDayAndItsNoteIsSavedForIt() throws Exception {
        ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource.billingClient
                .addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        // The acknowledged test purchase added above is what lets the note field be edited here;
        // the rounds are 30 s and 50 s on day 5 and 40 s on day 20.
        save(day(0, 5), 30);
        save(day(0, 5), 50);
        save(day(0, 20), 40);
        ActivityResume activity = open();
        SummaryFragment summary = page(activity, 0);

        // Tapping bar index 4, which is day 5, is expected to switch the pager to page 1 and load
        // that day.
        tap(summary.chart, 0, 4, 0f);
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TodayFragment today = (TodayFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(new SimpleDateFormat("yyyy / MM / dd", Locale.US).format(day(0, 5)), today.dateView.getText().toString());
        BarDataSet exhale = today.roundsChart.getBarData().getDataSetByIndex(1);
        // The day page has one exhale bar per round in save order, so the second bar is 50. The
        // totals are 2 rounds, 30 + 50 = 80 s shown as 0:01:20, and a longest exhale of 0:50.
        assertEquals(2, exhale.entries.size());
        assertEquals(50f, exhale.entries.get(1).y, 0f);
        assertEquals("2", today.roundCountView.getText().toString());
        assertEquals("0:01:20", today.exhaleTotalView.getText().toString());
        assertEquals("0:50", today.longestExhaleView.getText().toString());

        assertTrue(today.noteEditText.isEnabled());
        today.noteEditText.setText("calm and slow");
        // The action button saves the note for the shown day. Moving to the next day clears the
        // field, and moving back reloads the saved text, so the note is kept per date.
        today.actionButton.performClick();
        activity.findViewById(R.id.button_tomorrow).performClick();
        assertEquals("", today.noteEditText.getText().toString());
        activity.findViewById(R.id.button_yesterday).performClick();
        assertEquals("calm and slow", today.noteEditText.getText().toString());
    }

    @Test
    public void tapOnARoundBarOpensItForEditingAndDeleting() {
        save(day(0, 7), 30);
        int id = save(day(0, 7), 40);
        ActivityResume activity = open();
        TodayFragment today = page(activity, 1);

        // Bar index 1 of data set 1 is the second round saved, so the round page should hold that
        // id and its 40 s exhale.
        tap(today.roundsChart, 1, 1, 0f);
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.viewpager)).getCurrentItem());
        RoundFragment round = (RoundFragment) activity.getSupportFragmentManager().findFragmentByTag("f2");
        assertEquals(id, round.currentRound.id);
        assertEquals("40", round.holdInput.getText().toString());
        assertEquals(View.VISIBLE, round.updateButton.getVisibility());

        // The exhale is changed to 45 and a new date is picked in the dialog that opens on a click
        // on the layout; update then writes both to the row.
        round.holdInput.setText("45");
        round.layout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, Calendar.MARCH, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        round.updateButton.performClick();
        BreathRound stored = database.getRoundById(id);
        assertEquals(45, stored.exhalationHowLong);
        // The stored total is recomputed from the new exhale: breathHold + 45 + the 15 s recovery
        // hold.
        assertEquals(stored.breathHold + 45 + 15, stored.wholeTime);
        assertEquals("2023-03-09", BreathRound.dateFormat.format(stored.date));

        // Delete asks for confirmation; after confirming, the row is gone and the delete button is
        // hidden.
        round.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(database.getRoundById(id));
        assertEquals(View.INVISIBLE, round.deleteButton.getVisibility());
    }

    @Test
    public void dayAverageCoversTheRoundsOverFiveSecondsOnly() {
        // Day 3 has exhales of 3, 10 and 20 s. Its longest bar is 20, while the average bar counts
        // only rounds over 5 s: (10 + 20) / 2 = 15. Day 4's single 4 s round gives an average of
        // 0, and the 90 s round next month stays off this chart.
        save(day(0, 3), 3);
        save(day(0, 3), 10);
        save(day(0, 3), 20);
        save(day(0, 4), 4);
        save(day(1, 3), 90);
        SummaryFragment summary = page(open(), 0);

        assertEquals(20f, bar(summary.chart, 0, 2), 0f);
        assertEquals(15f, bar(summary.chart, 1, 2), 0f);
        assertEquals(0f, bar(summary.chart, 1, 3), 0f);
    }

    @Test
    public void aRoundPageWhoseViewIsGoneNoLongerFollowsTheTappedRound() {
        int id = save(day(0, 7), 30);
        ActivityResume activity = open();
        RoundFragment round = page(activity, 2);
        BreathRound shown = round.currentRound;
        // Detaching destroys the fragment's view but keeps the fragment in the manager.
        activity.getSupportFragmentManager().beginTransaction().detach(round).commitNow();

        // Posting a round id to the shared view model's LiveData for page 2 must not change the
        // detached page's round.
        new ViewModelProvider(activity).get(SessionViewModel.class).thirdLiveData.setValue(id);
        assertSame(shown, round.currentRound);
    }

    @Test
    public void totalsCountRoundsOverThreeSecondsButSumThemAll() {
        // Last month has a 100 s round, and day 8 of this month has 2 s and 135 s rounds.
        save(day(-1, 2), 100);
        save(day(0, 8), 2);
        save(day(0, 8), 135);
        ActivityResume activity = open();
        TodayFragment today = page(activity, 1);

        // The day page counts and charts only the 135 s round, but its exhale total sums both: 2 +
        // 135 = 137 s, shown as 0:02:17.
        assertEquals("1", today.roundCountView.getText().toString());
        assertEquals(1, today.roundsChart.getBarData().getDataSetByIndex(1).entries.size());
        assertEquals("0:02:17", today.exhaleTotalView.getText().toString());
        assertEquals("2:15", today.longestExhaleView.getText().toString());

        // The summary reports 2 days and 3 rounds, 100 + 2 + 135 = 237 s shown as 0:03:57, and a
        // longest exhale of 2:15.
        View summary = ((SummaryFragment) page(activity, 0)).getView();
        assertEquals("2", ((android.widget.TextView) summary.findViewById(R.id.tvSumDays)).getText().toString());
        assertEquals("3", ((android.widget.TextView) summary.findViewById(R.id.tvSumRounds)).getText().toString());
        assertEquals("0:03:57", ((android.widget.TextView) summary.findViewById(R.id.tvSumExha)).getText().toString());
        assertEquals("2:15", ((android.widget.TextView) summary.findViewById(R.id.tvSumMax)).getText().toString());
    }

    @Test
    public void aTapSelectsTheNearestBarAndBarsSkipShortRounds() {
        save(day(0, 9), 2);
        int second = save(day(0, 9), 30);
        int third = save(day(0, 9), 40);
        ActivityResume activity = open();
        TodayFragment today = page(activity, 1);

        // The 2 s round gets no bar, so bar 0 is the 30 s round and bar 1 the 40 s round. A tap
        // 0.4 widths right of bar 0 is nearest bar 0 and opens the second saved round; at 0.6 it
        // is nearer bar 1 and opens the third.
        tap(today.roundsChart, 0, 0, 0.4f);
        assertEquals(second, ((RoundFragment) activity.getSupportFragmentManager().findFragmentByTag("f2")).currentRound.id);
        // The day page is fetched again because the previous tap moved the pager to the round
        // page.
        today = page(activity, 1);
        tap(today.roundsChart, 0, 0, 0.6f);
        assertEquals(third, ((RoundFragment) activity.getSupportFragmentManager().findFragmentByTag("f2")).currentRound.id);
    }

    @Test
    public void aDayWithoutRoundsShowsEmptyTotalsStillDrawsAndTheNoteStaysLockedUnpaid() {
        // There are no rounds and no purchase, so the day page starts empty and the note stays
        // locked.
        ActivityResume activity = open();
        TodayFragment today = page(activity, 1);

        assertEquals(0, today.roundsChart.getBarData().getDataSetByIndex(0).entries.size());
        assertEquals("0", today.roundCountView.getText().toString());
        assertEquals("0:00:00", today.wholeTotalView.getText().toString());
        assertFalse(today.noteEditText.isEnabled());
        assertFalse(today.actionButton.isEnabled());
        // With no entries, the viewport scale must still be finite, and drawing into a bitmap of
        // the chart's size must finish without an exception.
        assertTrue(Float.isFinite(today.roundsChart.getViewPortHandler().scaleX));
        Bitmap bitmap = Bitmap.createBitmap(today.roundsChart.getWidth(), today.roundsChart.getHeight(), Bitmap.Config.ARGB_8888);
        today.roundsChart.draw(new Canvas(bitmap));
    }
}
