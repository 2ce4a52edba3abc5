/*
 * Robolectric tests of the weekly reminder picker. Tapping a day fragment selects it, the time
 * picker sets its time, and the on and off buttons write day_N_check, day_N_hours and day_N_mins
 * to default preferences, with days numbered Monday 1 to Sunday 7. A new picker reads those keys
 * back to mark days and fill in the time.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.breathing.DatabaseManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeekPickerTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Clicks the day's layout, which makes it the selected day and shows its label and stored
     * time.
     */
    private static void tap(FragmentDayChecker day) {
        day.findViewById(R.id.layout_day).performClick();
    }

    /** Picks the day, sets 07:30 and stores the day as on. */
    private static void remind(ActivityWeekPicker picker, FragmentDayChecker day) {
        tap(day);
        picker.timePicker.setHour(7);
        picker.timePicker.setMinute(30);
        picker.findViewById(R.id.button_dayOn).performClick();
    }

    @Test
    public void mondayAndThursdayAt0730AreStoredAndShownAgain() throws Exception {
        // The picker is reached as a user reaches it, from a subscribed settings screen whose
        // notification box starts it. The DatabaseManager singleton is dropped first so this test
        // gets its own database.
        DatabaseManager.instance = null;
        ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource.billingClient
                .addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        shadowOf(Looper.getMainLooper()).idle();
        settings.notificationCheckBox.performClick();
        Intent toPicker = shadowOf(settings).getNextStartedActivity();

        ActivityWeekPicker picker = Robolectric.buildActivity(ActivityWeekPicker.class, toPicker).setup().get();
        remind(picker, picker.dayChecker1);
        remind(picker, picker.dayChecker4);
        assertTrue(prefs.getBoolean("day_1_check", false) && prefs.getBoolean("day_4_check", false));
        assertEquals(7, prefs.getInt("day_4_hours", 0));
        assertEquals(30, prefs.getInt("day_1_mins", 0));

        // A second picker built from the same intent shows only days 1 and 4 as on.
        ActivityWeekPicker again = Robolectric.buildActivity(ActivityWeekPicker.class, toPicker).setup().get();
        assertTrue(again.dayChecker1.checked && again.dayChecker4.checked);
        assertFalse(again.dayChecker2.checked || again.dayChecker3.checked || again.dayChecker5.checked
                || again.dayChecker6.checked || again.dayChecker7.checked);
        tap(again.dayChecker4);
        // Tapping day 4 brings back its label and the stored 7:30.
        assertEquals("Thursday", again.labelText.getText().toString());
        assertEquals(7, again.timePicker.getHour());
        assertEquals(30, again.timePicker.getMinute());
    }

    @Test
    public void daysRunFromMondayOneToSundaySevenAndTodayIsPreselected() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday 1 to Saturday 7; shifting down by one and sending Sunday to 7
        // gives Monday 2 → 1 and Sunday 1 → 7.
        int number = today == Calendar.SUNDAY ? 7 : today - 1;
        prefs.edit().putBoolean("day_" + number + "_check", true).putInt("day_" + number + "_hours", 6)
                .putInt("day_" + number + "_mins", 5).commit();
        ActivityWeekPicker picker = Robolectric.setupActivity(ActivityWeekPicker.class);
        assertEquals(number, picker.selectedDay);
        // The label is read from weekday_1 plus the day offset, which requires the seven weekday
        // strings to have consecutive ids.
        assertEquals(picker.getString(R.string.weekday_1 + number - 1), picker.labelText.getText().toString());
        // Today's saved time is shown, and Set keeps it.
        assertEquals("06:05", picker.timeText.getText().toString());
        picker.findViewById(R.id.button_dayOn).performClick();
        assertEquals(6, prefs.getInt("day_" + number + "_hours", 0));
        assertEquals(5, prefs.getInt("day_" + number + "_mins", 0));

        tap(picker.dayChecker7);
        assertEquals("Sunday", picker.labelText.getText().toString());
        picker.findViewById(R.id.button_dayOn).performClick();
        assertTrue(prefs.getBoolean("day_7_check", false));
        // Setting a day also records it as day_selected.
        assertEquals(7, prefs.getInt("day_selected", 0));
        // Off clears the stored check and the fragment's mark.
        picker.findViewById(R.id.button_dayOff).performClick();
        assertFalse(prefs.getBoolean("day_7_check", true));
        assertFalse(picker.dayChecker7.checked);
    }
}
