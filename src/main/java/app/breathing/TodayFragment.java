/*
 * Shows one day's breathing rounds: a bar chart of exhale and whole-session seconds per round,
 * summary totals, and a note for the day. On view creation it opens the rounds database, sets up
 * the chart and buttons, and gets a SessionViewModel shared with the host activity. On first load
 * it picks the latest date stored in table_rounds and writes it into selectedDate,
 * selectedDateText, the date label and the view model. The static helpers updateBarChart,
 * updateSummary and loadNote then read the date from the fragment's fields and query the database,
 * so those fields must be set before the helpers are called.
 */
package app.breathing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import app.chart.math.DensityUtils;
import charts.BarLineChartBase;
import components.XAxis;
import components.YAxis;
import data.BarData;
import data.BarDataSet;
import data.BarEntry;
import formatter.DefaultValueFormatter;
import formatter.IndexAxisValueFormatter;

import model.BreathRound;
import model.DayData;
import origo.swh.ActivityResume;
import origo.swh.R;
import origo.swh.RoundedBarChart;

public class TodayFragment extends Fragment {

    /**
     * A single grey used for the whole-session bars.
     */
    public final int[] wholeColors;
    /**
     * Ten shades passed as the exhale data set's colors.
     */
    public final int[] exhaleColors;
    /**
     * Set in onAttach from the host context, which must implement the interface.
     */
    public FragmentInteractionListener listener;
    public TextView dateView;
    public DatabaseManager database;
    public TextView roundCountView;
    public TextView exhaleTotalView, wholeTotalView;
    public RoundedBarChart roundsChart;
    public final Calendar calendar;
    public final SimpleDateFormat isoDateFormat;
    public final SimpleDateFormat displayDateFormat;
    /**
     * While false, onCreateView looks up the latest stored date and makes it the selected day.
     */
    public boolean datesLoaded;
    /**
     * Holds the selected day as yyyy-MM-dd. updateBarChart and updateSummary use it as a LIKE
     * prefix, so it must match the stored date format.
     */
    public String selectedDateText;
    public EditText noteEditText;
    public ImageButton actionButton;
    public TextView longestExhaleView;
    /**
     * Filled by updateBarChart with the selected day's rounds that have more than 3 seconds of
     * exhale, in ID order; the bar at x index i is element i.
     */
    public ArrayList roundsList;
    public String previousTag;

    /**
     * loadNote formats this Date itself instead of reading selectedDateText, so changing the day
     * needs both fields updated.
     */
    public Date selectedDate;

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance and
     * its date.
     */
    public SessionViewModel viewModel;

    public TodayFragment() {

        this.wholeColors = new int[]{parseHexColor("#b3b3b3")};
        this.exhaleColors = new int[]{
                parseHexColor("#ffce00"),
                parseHexColor("#ffc300"),
                parseHexColor("#ffb500"),
                parseHexColor("#ffa400"),
                parseHexColor("#ff8f00"),
                parseHexColor("#ff7e00"),
                parseHexColor("#ff6b00"),
                parseHexColor("#ff6000"),
                parseHexColor("#ff4c00"),
                parseHexColor("#ff4200")
        };
        this.calendar = Calendar.getInstance();
        // Locale.US keeps digits and separators fixed, so formatted text matches the stored
        // yyyy-MM-dd values whatever the device locale.
        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("yyyy / MM / dd", Locale.US);
        this.datesLoaded = false;
        this.selectedDateText = "0000-00-00";
        this.previousTag = "fx";
        selectedDate = new Date();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Failing here makes a host without the listener crash on attach rather than later in
        // onCreateView.
        if (context instanceof FragmentInteractionListener) {
            this.listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing true also reports lifecycle events of fragments nested below this manager.
        getParentFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleCallbacks(2, this), true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RoundsDbHelper roundsDbHelper = new RoundsDbHelper(getActivity().getApplicationContext());
        // The manager is initialised and opened before any query below runs; the static helpers
        // read its database field.
        DatabaseManager.initializeInstance(roundsDbHelper);
        database = DatabaseManager.getInstance();
        database.openDatabase();

        View inflatedView = inflater.inflate(R.layout.fragment_today, container, false);

        dateView = inflatedView.findViewById(R.id.date_text);
        ImageView prevButton = inflatedView.findViewById(R.id.button_yesterday);
        ImageView nextButton = inflatedView.findViewById(R.id.button_tomorrow);

        roundCountView = inflatedView.findViewById(R.id.text_roundsValue);
        exhaleTotalView = inflatedView.findViewById(R.id.timeExhale);
        wholeTotalView = inflatedView.findViewById(R.id.timeWhole);
        longestExhaleView = inflatedView.findViewById(R.id.textView_longestExhale);
        roundsChart = inflatedView.findViewById(R.id.chart);

        actionButton = inflatedView.findViewById(R.id.button_delete);
        ImageView calendarIcon = inflatedView.findViewById(R.id.datepicker_icon);
        noteEditText = inflatedView.findViewById(R.id.editTextNote);
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Kinds 0 to 3 tell ButtonClickListener which of the four views was tapped.
        actionButton.setOnClickListener(new ButtonClickListener(this, 0));
        calendarIcon.setOnClickListener(new ButtonClickListener(this, 1));
        prevButton.setOnClickListener(new ButtonClickListener(this, 2));
        nextButton.setOnClickListener(new ButtonClickListener(this, 3));

        FragmentActivity hostActivity = requireActivity();
        ViewModelStore store = hostActivity.getViewModelStore();
        ViewModelProvider.Factory factory = hostActivity.getDefaultViewModelProviderFactory();
        CreationExtras extras = hostActivity.getDefaultViewModelCreationExtras();
        ViewModelProvider viewModelProvider = new ViewModelProvider(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(SessionViewModel.class);
        String className = modelClass.getQualifiedName();
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the same one ViewModelProvider.get(Class) builds, so this returns the
        // activity's default SessionViewModel instance.
        this.viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), SessionViewModel.class);

        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so recreated views do not stack observers.
        this.viewModel.firstLiveData.observe(this.getViewLifecycleOwner(), new fragment.ResultsPageObserver(3, this));

        ArrayList labels = new ArrayList();

        // Fifty labels, "1." to "50.", one per possible round index.
        for (int i = 1; i <= 50; i++)
            labels.add(String.format("%d.", i));

        roundsChart.getAxisRight().enabled = false;
        roundsChart.getLegend().enabled = true;
        roundsChart.setScaleEnabled(false);

        roundsChart.getXAxis().drawGridLines = false;
        roundsChart.setTouchEnabled(false);

        roundsChart.setDoubleTapToZoomEnabled(false);
        roundsChart.setDrawBorders(false);
        roundsChart.getDescription().enabled = false;
        roundsChart.setFitBars(false);

        YAxis leftAxis = roundsChart.getAxisLeft();
        leftAxis.customAxisMin = true;
        // A minimum of -5 leaves room below zero. axisRange is recomputed here so that it stays
        // equal to |max - min| after the minimum changes.
        leftAxis.axisMinimum = -5;
        leftAxis.axisRange = Math.abs(leftAxis.axisMaximum - leftAxis.axisMinimum);

        // Touch ends up enabled so bar taps reach TodayBarTapListener, while scaling and
        // double-tap zoom stay off.
        roundsChart.setTouchEnabled(true);
        roundsChart.setOnChartValueSelectedListener(new fragment.TodayBarTapListener(10, this));

        XAxis xAxis = roundsChart.getXAxis();

        // With 50 labels this gives 49, which is capped to 25. The floor of 2 applies only to very
        // short label lists.
        int labelCount = labels.size() - 1;

        if (labelCount > 25) {
            labelCount = 25;
        }

        xAxis.labelCount = labelCount < 2 ? 2 : labelCount;

        xAxis.textSize = DensityUtils.convertDpToPixel(10.0F);
        xAxis.drawAxisLine = false;
        xAxis.drawGridLines = false;
        xAxis.position = XAxis.BOTTOM;
        xAxis.granularity = 1.0F;
        xAxis.granularityEnabled = true;
        xAxis.valueFormatter = new IndexAxisValueFormatter(labels);


        // Start on the latest day that has recorded rounds
        if (!datesLoaded) {
            DatabaseManager databaseManager = this.database;
            Date date = new Date();
            // MAX on yyyy-MM-dd text returns the latest date. On an empty table it returns NULL,
            // and the date stays at today.
            Cursor cursor = databaseManager.database.rawQuery("SELECT MAX(date) FROM table_rounds", null);
            if (cursor.moveToFirst()) {
                String maxDateText = cursor.getString(0);
                // A value with fewer than three dash-separated parts is ignored, leaving today's
                // date.
                if (maxDateText != null && maxDateText.split("-").length >= 3) {
                    // Date counts years from 1900 and months from 0, so the stored month 1–12
                    // becomes 0–11. The time of day stays at now. The day goes to 1 first, so
                    // that setting year and month cannot roll over.
                    date.setDate(1);
                    date.setYear(Integer.parseInt(maxDateText.split("-")[0]) - 1900);
                    date.setMonth(Integer.parseInt(maxDateText.split("-")[1]) - 1);
                    date.setDate(Integer.parseInt(maxDateText.split("-")[2]));
                }
            }
            cursor.close();
            selectedDate = date;

            calendar.setTime(selectedDate);

            selectedDateText = isoDateFormat.format(selectedDate);

            dateView.setText(displayDateFormat.format(selectedDate));
            // Setting the view model value notifies its observers, including the one registered
            // above.
            viewModel.firstLiveData.setValue(selectedDate);
        }

        // The listener is cast to ActivityResume here, so the host must be that activity, not just
        // any implementation of the listener.
        if (this.listener != null) {
            ((ActivityResume) this.listener).syncSubscription();
        }

        return inflatedView;
    }

    /**
     * Rebuilds the chart from the rounds of selectedDateText. It queries the matching rows in ID
     * order, keeps rounds with more than 3 seconds of exhale, stores them in roundsList, and puts
     * one pair of bars per round at x = 0, 1, 2 and so on.
     */
    public static void updateBarChart(TodayFragment todayFragment) {
        DatabaseManager databaseManager = todayFragment.database;
        String dateText = todayFragment.selectedDateText;
        ArrayList rounds = new ArrayList();

        // Text shorter than 7 characters, which is less than yyyy-MM, runs no query, so rounds
        // stays empty and the chart is cleared.
        if (dateText.length() >= 7) {
            StringBuilder sb = new StringBuilder();
            sb.append("date like ? AND ");
            sb.append("exhalationHowLong >= 0 ");

            String where = sb.toString();

            // The trailing % makes the date a prefix match, so a yyyy-MM value would take in a
            // whole month. The condition exhalationHowLong >= 0 leaves out rows with negative
            // values.
            Cursor retCursor = databaseManager.database.query("table_rounds", new String[]{"*"}, where, new String[]{dateText + "%"}, null, null, "ID ASC");

            if (retCursor.getCount() > 0) {
                while (retCursor.moveToNext()) {
                    String resultDateText = retCursor.getString(retCursor.getColumnIndex("date"));
                    int resultBreathHold = retCursor.getInt(retCursor.getColumnIndex("breathHold"));
                    int resultDuration = retCursor.getInt(retCursor.getColumnIndex("breathHowMuch"));
                    int resultExhalationTime = retCursor.getInt(retCursor.getColumnIndex("exhalationHowLong"));
                    int breathTime = retCursor.getInt(retCursor.getColumnIndex("breahHoldHowLong"));

                    int wholeTimeSeconds = retCursor.getInt(retCursor.getColumnIndex("wholeTime"));
                    int id = retCursor.getInt(retCursor.getColumnIndex("id"));

                    // The round's date falls back to now when the stored text has fewer than three
                    // parts.
                    Date date = new Date();

                    if (resultDateText != null && resultDateText.split("-").length >= 3) {
                        int year = Integer.parseInt(resultDateText.split("-")[0]);
                        int month = Integer.parseInt(resultDateText.split("-")[1]);
                        int day = Integer.parseInt(resultDateText.split("-")[2]);
                        date.setDate(1);
                        date.setYear(year - 1900);
                        date.setMonth(month - 1);
                        date.setDate(day);
                    }


                    BreathRound item = new BreathRound(
                            id,
                            date,
                            resultBreathHold,
                            resultDuration,
                            resultExhalationTime,
                            breathTime,
                            wholeTimeSeconds
                    );
                    // Rows with 3 seconds of exhale or less are logged but get no bar.
                    if (resultExhalationTime > 3) {
                        rounds.add(item);
                    }
                    Log.i("DatabaseManager ", "getDayRoundsList id: " + id + " date:" + resultDateText + " hold:" + resultBreathHold + " much:" + resultDuration + " br long:" + breathTime +
                            " exlong:" + resultExhalationTime + " wholetime:" + wholeTimeSeconds + "  round:0");
                }
            }
            retCursor.close();
        }

        todayFragment.roundsList = rounds;


        ArrayList values = new ArrayList();
        ArrayList valuesTotal = new ArrayList();
        int y = 0;
        // y always equals i, so x positions are consecutive and match roundsList indexes.
        for (int i = 0; i < rounds.size(); i++) {
            values.add(new BarEntry((float) y, (float) ((BreathRound) rounds.get(i)).exhalationHowLong));
            valuesTotal.add(new BarEntry((float) y, (float) ((BreathRound) rounds.get(i)).wholeTime));
            y++;
        }

        // Reusing an existing chart relies on index 0 being the whole set and index 1 the exhale
        // set, which is the order they are added in the else branch.
        if (todayFragment.roundsChart.getData() != null && todayFragment.roundsChart.getData().getDataSetCount() > 0) {
            Log.i("Fragment_today", "createBarChartDayly more");

            BarDataSet wholeSet = todayFragment.roundsChart.getData().getDataSetByIndex(0);
            wholeSet.entries = valuesTotal;
            wholeSet.notifyDataSetChanged();

            BarDataSet exhaleSet = todayFragment.roundsChart.getData().getDataSetByIndex(1);
            exhaleSet.entries = values;
            exhaleSet.notifyDataSetChanged();

            todayFragment.roundsChart.getData().notifyDataChanged();

            todayFragment.roundsChart.notifyDataSetChanged();
            todayFragment.roundsChart.fitScreen();
        } else {
            Log.i("Fragment_today", "createBarChartDayly init");

            BarDataSet exhaleSet = new BarDataSet(values, todayFragment.getString(R.string.time_breathing));
            exhaleSet.setColors(todayFragment.exhaleColors);
            exhaleSet.drawValues = true;
            exhaleSet.valueTextSize = DensityUtils.convertDpToPixel(12.0f);
            exhaleSet.setValueTextColor(Color.DKGRAY);
            exhaleSet.valueFormatter = new DefaultValueFormatter(0);

            BarDataSet wholeSet = new BarDataSet(valuesTotal, todayFragment.getString(R.string.total_session));
            wholeSet.setColors(todayFragment.wholeColors);
            wholeSet.drawValues = true;
            wholeSet.valueTextSize = DensityUtils.convertDpToPixel(12.0f);
            wholeSet.setValueTextColor(Color.DKGRAY);
            wholeSet.valueFormatter = new DefaultValueFormatter(0);

            wholeSet.highlightEnabled = true;
            exhaleSet.highlightEnabled = true;

            // Only the exhale set gets a custom highlight color, though both sets can be
            // highlighted.
            exhaleSet.highlightColor = parseHexColor("#555555");

            ArrayList barDataSets = new ArrayList();
            barDataSets.add(wholeSet);
            barDataSets.add(exhaleSet);

            BarData barData = new BarData(barDataSets);


            todayFragment.roundsChart.setData(barData);
            todayFragment.roundsChart.invalidate();
        }

        int count = values.size();
        BarLineChartBase chart = todayFragment.roundsChart;
        // The minimum and maximum visible range both equal the bar count, so all rounds of the day
        // fit across the chart; with 4 rounds the range is 4.
        chart.setVisibleXRange((float) count, (float) count);

        todayFragment.roundsChart.invalidate();
    }


    /**
     * Enables or disables the note field and the action button together and swaps their
     * backgrounds to match. requireContext throws if the fragment is not attached.
     */
    public final void setInputsEnabled(boolean enabled) {
        noteEditText.setEnabled(enabled);
        actionButton.setEnabled(enabled);
        if (enabled) {
            noteEditText.setBackground(requireContext().getDrawable(R.drawable.round_edib));
            actionButton.setBackground(requireContext().getDrawable(R.drawable.round_edib));
        } else {
            noteEditText.setBackground(requireContext().getDrawable(R.drawable.round_edit_word));
            actionButton.setBackground(requireContext().getDrawable(R.drawable.round_edit_word_red));
        }
    }

    /**
     * Shows the note stored in table_exercises_0 for the selected day. If several rows match, the
     * last one read wins; no row or a null note clears the field.
     */
    public static void loadNote(TodayFragment fragment) {
        DatabaseManager databaseManager = fragment.database;
        String notes = null;

        String[] dateArgs = new String[1];
        Date selectedDate = fragment.selectedDate;
        dateArgs[0] = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate);

        Cursor retCursor = databaseManager.database.rawQuery("SELECT * FROM table_exercises_0 WHERE date = ?", dateArgs);
        while (retCursor.moveToNext()) {
            retCursor.getInt(retCursor.getColumnIndex("id"));
            notes = retCursor.getString(retCursor.getColumnIndex("note"));
        }
        retCursor.close();
        if (notes != null) {
            fragment.noteEditText.setText(notes);
        } else {
            fragment.noteEditText.setText("");
        }
    }

    /**
     * Fills the summary views from the selected day's rows. Only rounds with more than 3 seconds
     * of exhale are counted, but the sums and the longest exhale include every row with exhale >=
     * 0. Example: exhales of 2 and 65 give count 1, exhale total 67 and longest 65, shown as 1:05.
     */
    public static void updateSummary(TodayFragment fragment) {
        DatabaseManager databaseManager = fragment.database;
        String dateText = fragment.selectedDateText;
        int rowCount = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("date LIKE ? AND ");
        sb.append("exhalationHowLong >= 0 ");
        String where = sb.toString();
        // Unlike updateBarChart, this reads only databaseManager.columns. That array must include
        // exhalationHowLong and wholeTime, or getColumnIndex returns -1 for the missing column.
        Cursor retCursor = databaseManager.database.query("table_rounds", databaseManager.columns, where, new String[]{dateText + "%"}, null, null, "ID ASC");
        int roundCount = 0;
        int wholeTimeSumm = 0;
        int exhalationTimeSumm = 0;
        int longestBreath = 0;

        while (retCursor.moveToNext()) {

            int exhaleSeconds = retCursor.getInt(retCursor.getColumnIndex("exhalationHowLong"));
            int wholeTimeSeconds = retCursor.getInt(retCursor.getColumnIndex("wholeTime"));
            if (exhaleSeconds > 3) {
                roundCount++;
            }

            rowCount++;
            exhalationTimeSumm += exhaleSeconds;
            wholeTimeSumm += wholeTimeSeconds;
            if (exhaleSeconds > longestBreath) {
                longestBreath = exhaleSeconds;
            }
            Log.i("DatabaseManager ", "getSumDayRoundsList: " + " ex long" + exhaleSeconds + " wholetime" + wholeTimeSeconds + "  round:" + rowCount);
        }
        retCursor.close();


        fragment.roundCountView.setText(String.format("%d", new Object[]{Integer.valueOf(roundCount)}));
        fragment.exhaleTotalView.setText(DayData.formatTime(exhalationTimeSumm));
        fragment.wholeTotalView.setText(DayData.formatTime(wholeTimeSumm));
        TextView textView = fragment.longestExhaleView;
        // Longest exhale seconds become m:ss; for example, 125 becomes 2:05.
        int minutes = longestBreath / 60;
        int seconds = longestBreath % 60;
        textView.setText(String.format("%d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}));
    }

    /**
     * Parses a #RRGGBB string into an opaque color. The hex digits are read as a long and cut to
     * int, and red, green and blue are taken from bits 16-23, 8-15 and 0-7. Example: "#ff4200"
     * gives red 255, green 66, blue 0. Alpha digits in an 8-digit string are dropped, and non-hex
     * text throws NumberFormatException.
     */
    public static int parseHexColor(String str) {
        int colorValue = (int) Long.parseLong(str.replace("#", ""), 16);
        int red = colorValue >> 16 & 255;
        int green = colorValue >> 8 & 255;
        return Color.rgb(red, green, colorValue & 255);
    }
}
