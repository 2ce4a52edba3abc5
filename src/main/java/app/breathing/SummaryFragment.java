/*
 * Shows one month of breathing rounds as a two-series bar chart, and totals over every stored
 * round. refreshChart reads the rounds of the calendar's month from table_rounds and groups them
 * by day. It gives each day a longest exhalation and an average over exhalations above 5, and
 * these feed the max and average bar sets. onCreateView binds the views, opens the shared
 * database, attaches the month step listeners and the activity-scoped SessionViewModel. It then
 * calls refreshChart, sums all rounds into the summary texts and styles the chart.
 */
package app.breathing;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import app.chart.math.DensityUtils;
import components.XAxis;
import components.YAxis;
import data.BarData;
import data.BarDataSet;
import data.BarEntry;
import formatter.DefaultValueFormatter;
import formatter.IndexAxisValueFormatter;

import origo.swh.R;
import origo.swh.RoundedBarChart;
import model.BreathRound;
import model.DayData;

public class SummaryFragment extends Fragment
{
    /**
     * Month cursor: refreshChart reads its current time to pick the month and its number of days.
     */
    public final Calendar calendar = Calendar.getInstance();
    public TextView titleText;
    public ImageView prevButton;
    public ImageView nextButton;
    public RoundedBarChart chart;
    /**
     * Colours applied to the average and maximum bar sets when the chart data is first built.
     */
    public final int[] averageColors = new int[]{parseColor("#ff9c00"), parseColor("#ff8a00")};
    public final int[] maxColors = new int[]{parseColor("#ff4200")};
    public SessionViewModel viewModel;
    public DatabaseManager database;
    /**
     * Day count of the shown month, set by refreshChart and used both for the day keys and as the
     * visible x range.
     */
    public int daysInMonth;

    public SummaryFragment() {
        Timestamp.valueOf("2022-10-01 00:00:00").getTime();
        Timestamp.valueOf("2023-01-31 00:00:00").getTime();
    }

    /**
     * Drops every '#', reads the rest as base 16 and rebuilds the colour from its low 24 bits with
     * Color.rgb, so the result is always opaque and the alpha digits of an eight-digit input are
     * dropped. For "#ff4200", r is 255, g is 66 and b is 0.
     */
    public static int parseColor(String hexColor) {
        int color = (int) Long.parseLong(hexColor.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Rebuilds the bar chart for the calendar's month; chart and database must already be
     * assigned, as onCreateView does before calling it.
     */
    public final void refreshChart() {
        final Date date = this.calendar.getTime();

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String strDate = format.format(date);

        // rounds of the shown month, oldest first
        ArrayList<BreathRound> rounds = new ArrayList<>();
        if (strDate.length() >= 7) {
            // The LIKE pattern matches every date text that starts with the shown month's yyyy-MM,
            // and rows with a negative exhalationHowLong are left out.
            String selection = "date like '" + strDate.substring(0, 7) + "%' AND exhalationHowLong >= 0";
            Cursor cursor = this.database.database
                    .query("table_rounds", new String[]{"*"}, selection, null, null, null, "ID ASC");
            // An empty result skips the loop but still reaches close below.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String roundDate = cursor.getString(cursor.getColumnIndex("date"));
                    int breathHold = cursor.getInt(cursor.getColumnIndex("breathHold"));
                    int breathHowMuch = cursor.getInt(cursor.getColumnIndex("breathHowMuch"));
                    int exhalationHowLong = cursor.getInt(cursor.getColumnIndex("exhalationHowLong"));
                    int breathHoldHowLong = cursor.getInt(cursor.getColumnIndex("breahHoldHowLong"));
                    int wholeTime = cursor.getInt(cursor.getColumnIndex("wholeTime"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    Date roundDay = new Date();
                    // A date text with fewer than three dash parts, or a null one, leaves the
                    // round on the current day and time, so it lands in a bucket only when today
                    // is in the shown month.
                    if (roundDate != null && roundDate.split("-").length >= 3) {
                        // start from the first day so setting year and month cannot roll over
                        roundDay.setDate(1);
                        // Date counts its year from 1900 and its month from 0, hence the two
                        // offsets.
                        roundDay.setYear(Integer.parseInt(roundDate.split("-")[0]) - 1900);
                        roundDay.setMonth(Integer.parseInt(roundDate.split("-")[1]) - 1);
                        roundDay.setDate(Integer.parseInt(roundDate.split("-")[2]));
                    }
                    rounds.add(new BreathRound(id, roundDay, breathHold, breathHowMuch, exhalationHowLong,
                            breathHoldHowLong, wholeTime));
                    Log.i("DatabaseManager ",
                            "getMoonRoundsList  id: " + id + " date:" + roundDate + " hold:" + breathHold
                            + " much:" + breathHowMuch + " br long:" + breathHoldHowLong + " ex long"
                            + exhalationHowLong + " wholetime" + wholeTime + "  round:0");
                }
            }
            cursor.close();
        }

        // A TreeMap with zero-padded day keys iterates in calendar order, so list index i in the
        // bar entries below is day i + 1.
        final Map<String, DayData> roundsMap = new TreeMap<>();
        GregorianCalendar gc = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDate());
        daysInMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= daysInMonth; ++i) {
            final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            // Keys take the form yyyy-MM-dd, so day 7 gets the suffix -07; a round is counted only
            // when its formatted date equals one of these keys.
            final String key = String.format("%s-%02d", monthFormat.format(date), i);
            DayData dayData = new DayData();
            roundsMap.put(key, dayData);
            Log.i("Fragment_sum","prepare Day:" + key);
        }

        if (rounds.size() > 0) {
            for (int i = 0; i < rounds.size(); ++i) {
                String fmDate = rounds.get(i).dateFormat.format(rounds.get(i).date);

                Log.i("Fragment_sum","listRoundDb:" + fmDate);
                // A round outside the prepared keys, such as one whose date could not be parsed,
                // is dropped without error.
                if (roundsMap.containsKey(fmDate)) {
                    Log.i("Fragment_sum","listRoundDb2:" + fmDate   +  rounds.get(i).date.toString());
                    roundsMap.get(fmDate).roundList.add(rounds.get(i));
                }
            }
        }
        for (Map.Entry<String, DayData> dayEntry : roundsMap.entrySet() ) {
            Log.i("Fragment_sum", "roundsMapDate:" + dayEntry.getKey() +" = " + dayEntry.getValue().roundList.size());
            DayData day = dayEntry.getValue();
            ArrayList<BreathRound> dayRounds = day.roundList;
            // Days without rounds get an average of 0 and skip the loop.
            if (dayRounds == null || dayRounds.size() <= 0) {
                day.averageDuration = 0;
                continue;
            }
            // The average covers only rounds longer than 5: durations 3, 10 and 20 give
            // 30 / 2 = 15. If no round is over 5, the average stays 0.
            int countTimes = 0;
            for (int i = 0; i < dayRounds.size(); ++i) {
                // maxDuration takes every round into account, unlike the average below.
                if (day.maxDuration < dayRounds.get(i).exhalationHowLong)
                    day.maxDuration = dayRounds.get(i).exhalationHowLong;
                if (dayRounds.get(i).exhalationHowLong > 5) {
                    day.averageDuration += dayRounds.get(i).exhalationHowLong;
                    countTimes++;
                }
            }
            if (countTimes > 0)
                day.averageDuration /= (float) countTimes;
        }
        // Each day gives two bar entries at the same x index: the average in valuesB and the
        // maximum in valuesA.
        final ArrayList<DayData> roundArr = new ArrayList<>(roundsMap.values());
        final ArrayList<BarEntry> valuesA = new ArrayList<>();
        final ArrayList<BarEntry> valuesB = new ArrayList<>();
        for (int i = 0; i < roundArr.size(); ++i) {
            valuesB.add(new BarEntry((float) i, roundArr.get(i).averageDuration));
            valuesA.add(new BarEntry((float) i, roundArr.get(i).maxDuration));
            Log.i("Fragment_sum", "getLongTime:" + roundArr.get(i).averageDuration +" " + roundArr.get(i).roundList.size());
        }

        // The first build happens when there is no data or no set yet; later calls take the else
        // branch and only swap entries into the existing sets.
        if (this.chart.getData() == null || this.chart.getData().getDataSetCount() <= 0) {
            ArrayList<BarDataSet> dataSets = new ArrayList<>();
            BarDataSet averageSet = new BarDataSet(valuesB, this.getString( R.string.minutes_meditation));
            averageSet.setColors(averageColors);
            averageSet.drawValues = true;
            averageSet.valueTextSize = DensityUtils.convertDpToPixel(12.0F);
            averageSet.setValueTextColor(Color.DKGRAY);
            averageSet.valueFormatter = new DefaultValueFormatter(0);

            BarDataSet maxSet = new BarDataSet(valuesA, this.getString ( R.string.min_systole));
            maxSet.setColors(maxColors);
            maxSet.drawValues = true;
            maxSet.valueTextSize = DensityUtils.convertDpToPixel(12.0F);
            maxSet.setValueTextColor(Color.DKGRAY);
            maxSet.valueFormatter = new DefaultValueFormatter(0);

            maxSet.highlightEnabled = true;
            averageSet.highlightEnabled = true;
            averageSet.highlightColor = parseColor("#777777");

            // maxSet goes in at index 0 and averageSet at index 1; the else branch writes entries
            // by those indexes, so changing this order swaps the series.
            dataSets.add(maxSet);
            dataSets.add(averageSet);

            BarData barData = new BarData(dataSets);

            this.chart.setData(barData);

            ArrayList sets = this.chart.getData().dataSets;
            int size = sets.size();
            // Each set's drawValues was set to true above, so this flip leaves it false.
            for (int i = 0; i < size; i++) {
                BarDataSet set = (BarDataSet) sets.get(i);
                set.drawValues = !set.drawValues;
            }

            this.chart.invalidate();
        }
        else {
            // Each notify call follows the entry swap so the sets, the data and then the chart
            // learn of the new entries; fitScreen then resets any zoom.
            this.chart.getData().getDataSetByIndex(1).entries = valuesB;
            this.chart.getData().getDataSetByIndex(1).notifyDataSetChanged();
            this.chart.getData().getDataSetByIndex(0).entries = valuesA;
            this.chart.getData().getDataSetByIndex(0).notifyDataSetChanged();
            this.chart.getData().notifyDataChanged();
            this.chart.notifyDataSetChanged();
            this.chart.fitScreen();
        }

        // Minimum and maximum visible range both equal the day count, so the whole month is shown
        // at once, for example 30 bars for a 30-day month.
        this.chart.setVisibleXRange((float) daysInMonth, (float) daysInMonth);
        this.chart.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registered on the parent manager with recursive set to true, so the callbacks also hear
        // about fragments nested below it.
        getParentFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleCallbacks(1, this), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);
        this.titleText = view.findViewById(R.id.tvSumTitle);
        this.prevButton = view.findViewById(R.id.sumLeft);
        this.nextButton = view.findViewById(R.id.sumRight);
        this.chart = view.findViewById(R.id.sumChart);
        Date date = this.calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy / MM");
        String formattedDate = format.format(date);
        this.titleText.setText(formattedDate);

        // The database helper is set up from the application context before the instance is
        // fetched and opened; refreshChart and the totals query both need it open.
        DatabaseManager.initializeInstance(new RoundsDbHelper(getActivity().getApplicationContext()));
        this.database = DatabaseManager.getInstance();
        this.database.openDatabase();

        this.prevButton.setOnClickListener(new MonthStepListener(this, 0));
        this.nextButton.setOnClickListener(new MonthStepListener(this, 1));

        FragmentActivity owner = this.requireActivity();

        ViewModelStore store = owner.getViewModelStore();
        ViewModelProvider.Factory factory = owner.getDefaultViewModelProviderFactory();
        ViewModelProvider provider;
        CreationExtras creationExtras = owner.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(factory, "factory");

        // The provider uses the activity's store, so the SessionViewModel is scoped to the
        // activity and can be shared with its other fragments.
        provider = new ViewModelProvider(store, factory, creationExtras);
        KClass kModelClass = Reflection.getOrCreateKotlinClass(SessionViewModel.class);
        String canonicalName = kModelClass.getQualifiedName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }

        // The key repeats the default key that ViewModelProvider.get(Class) builds from the
        // canonical name, so the same instance comes back as from that call.
        this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, SessionViewModel.class);
        // Observing with the view lifecycle owner removes the observer when this view is
        // destroyed, so recreating the view does not stack observers.
        this.viewModel.secondLiveData.observe(this.getViewLifecycleOwner(), new fragment.ResultsPageObserver(2, this));

        PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());

        refreshChart();

        // totals over all stored rounds, newest first
        // The totals cover every stored round, not only the month shown in the chart.
        Cursor cursor = this.database.database
                .query("table_rounds", this.database.columns, null, null, null, null, "ID DESC");
        // Rows arrive newest ID first, and days counts each change in the first ten characters of
        // date from one row to the next. It equals the number of distinct days only when rows of
        // one day are adjacent: dates A, A, B, A give 3.
        String previousDate = "";
        String roundDate;
        int days = 0;
        int rounds = 0;
        int whole = 0;
        int exhaleTotal = 0;
        int longestExhale = 0;
        int exhaleSeconds;
        int wholeSeconds;

        while (cursor.moveToNext()) {
            exhaleSeconds = cursor.getInt(cursor.getColumnIndex("exhalationHowLong"));
            wholeSeconds = cursor.getInt(cursor.getColumnIndex("wholeTime"));

            // substring(0,10) expects a date text of at least ten characters, and a null date
            // would throw here.
            roundDate = cursor.getString(cursor.getColumnIndex("date")).substring(0,10);
            Log.i("DatabaseManager ", "roundDate:" + roundDate);
            if (!previousDate.equals(roundDate)) {
                days += 1;
                previousDate = roundDate;
            }

            rounds += 1;
            exhaleTotal += exhaleSeconds;
            whole += wholeSeconds;
            if (exhaleSeconds > longestExhale)
                longestExhale = exhaleSeconds;
        }
        cursor.close();

        TextView tvSumDays = view.findViewById(R.id.tvSumDays);
        TextView tvSumRounds = view.findViewById(R.id.tvSumRounds);
        TextView tvSumExhalong = view.findViewById(R.id.tvSumExha);
        TextView tvSumWhole = view.findViewById(R.id.tvSumWhole);
        TextView tvSumMax = view.findViewById(R.id.tvSumMax);

        tvSumRounds.setText(String.format("%d",rounds));

        String res = DayData.formatTime(exhaleTotal);
        tvSumExhalong.setText(res);

        res = DayData.formatTime(whole);
        tvSumWhole.setText(res);

        // Longest exhalation as minutes and zero-padded seconds: 125 shows as 2:05.
        tvSumMax.setText(String.format("%d:%02d",(longestExhale / 60), (longestExhale % 60)));

        tvSumDays.setText(String.format("%d",days));

        this.chart.fitScreen();
        this.chart.getAxisRight().enabled = false;
        this.chart.getLegend().enabled = true;
        this.chart.setScaleEnabled(false);
        XAxis xAxis = this.chart.getXAxis();
        xAxis.drawGridLines = false;
        // Touch is switched off here and on again after the axis setup, so the chart ends up
        // touchable but with scaling disabled.
        this.chart.setTouchEnabled(false);
        this.chart.setDoubleTapToZoomEnabled(false);

        this.chart.setDrawBorders(false);
        this.chart.getDescription().enabled = false;
        this.chart.setFitBars(false);

        YAxis leftAxis = this.chart.getAxisLeft();
        leftAxis.customAxisMin = true;
        leftAxis.axisMinimum = -5.0f;
        // The range is the distance between maximum and minimum: 60 with -5 gives 65.
        leftAxis.axisRange = Math.abs(leftAxis.axisMaximum - leftAxis.axisMinimum);
        this.chart.setTouchEnabled(true);

        this.chart.setOnChartValueSelectedListener(new fragment.SummaryBarTapListener(13, this));

        ArrayList<String> labels = new ArrayList<>();
        // Labels "1." to "31." are built for every month; the index formatter maps x index i to
        // label i, so index 0, the first day, reads "1.".
        for (int i = 1; i <= 31; ++i) {
            labels.add(String.format("%d.", i));
        }
        XAxis xAxis2 = this.chart.getXAxis();
        // 31 labels give 30, which the bounds clamp to 25.
        int labelCount = labels.size() - 1;
        if (labelCount > 25)
            labelCount = 25;
        if (labelCount < 2)
            labelCount = 2;
        xAxis2.labelCount = labelCount;
        xAxis2.textSize = DensityUtils.convertDpToPixel(12.0F);
        xAxis2.drawAxisLine = false;
        xAxis2.drawGridLines = false;
        xAxis2.position = XAxis.BOTTOM;
        // Granularity 2 keeps the axis from labelling x values less than 2 apart.
        xAxis2.granularity = 2.0F;
        xAxis2.granularityEnabled = true;
        xAxis2.valueFormatter = new IndexAxisValueFormatter(labels);

        tvSumMax.setOnClickListener(new NoOpClickListener());

        return view;
    }

}
