/*
 * Robolectric tests of the settings screen. Each test opens it, optionally with a test
 * subscription already bought, drives its bars, boxes and buttons, then checks default
 * preferences, database tables, the screen's own text and the starts it made. Some starts are seen
 * through Robolectric's shadow activity, others through the ActivitySettingsStarts lists that the
 * class config installs. The DatabaseManager singleton and the captured starts are cleared before
 * every test, so each test begins with empty tables and empty lists.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.breathing.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import origo.swh.filepicker.ui.FilePickerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivitySettingsStarts.class)
public class ActivitySettingsTest {
    /**
     * The same default preferences the activities read and write, so asserts on it see what the
     * controls stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void freshDatabase() {
        // The singleton outlives a test; each test's application gets its own database.
        DatabaseManager.instance = null;
        // The capture lists are static and would otherwise keep the last test's starts, which
        // would break the index 0 and request-code asserts.
        ActivitySettingsStarts.reset();
    }

    private static void idle() {
        // Runs every task due on the main looper; Robolectric's looper otherwise holds posted work
        // until asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivitySettings open(boolean subscribed) throws Exception {
        // The purchase goes in before the screen is built and the looper is idled, so whatever the
        // screen reads at start-up already sees the subscription.
        if (subscribed) {
            ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource.billingClient
                    .addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        }
        idle();
        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        // Idling again runs the work the new screen posted while it was set up.
        idle();
        return settings;
    }

    /** A drag of the bar to value, ending with the finger lifted. */
    private static void slide(SeekBar bar, int value) {
        // Calling start and stop around setProgress mimics a real drag, so code that reacts only
        // when tracking stops also runs.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }

    private static long rows(String table) {
        // Counts rows through the current singleton, which freshDatabase makes new for each test.
        return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().database, table);
    }

    @Test
    public void controlsStoreWhatMainActivityReadsOnItsNextStart() throws Exception {
        ActivitySettings settings = open(true);
        slide(settings.roundsSeekBar, 5);
        slide(settings.breathCountSeekBar, 40);
        slide(settings.prepareTimeSeekBar, 20);
        slide(settings.breathHoldTimeSeekBar, 45);
        slide(settings.roundPauseSeekBar, 10);
        slide(settings.breathSpeedSeekBar, 5);
        slide(settings.volumeSeekBar, 60);
        settings.minuteBeepCheckBox.performClick();
        settings.vibrationCheckBox.performClick();
        settings.couchOnlyBreathCheckBox.performClick();
        settings.bgr4CheckBox.performClick();
        settings.germanRadio.performClick();

        // Labels follow the bars: 5 rounds shows as "5 " with a trailing space, and 45 on the hold
        // bar shows as "45 sec".
        assertEquals("5 ", settings.roundsText.getText().toString());
        assertEquals("45 sec", settings.breathHoldTimeText.getText().toString());
        // Breath speed 5 picks description 6, one above the progress.
        assertEquals(settings.getString(R.string.breath_desc_6), settings.breathDescripText.getText().toString());
        // Each click also clears its partner: the minute beep clears minute speech, couch-only
        // clears the combined couch box, and track 4 clears track 1.
        assertFalse(settings.minuteSpeechCheckBox.isChecked());
        assertFalse(settings.couchBreathAndCouchCheckBox.isChecked());
        assertFalse(settings.bgr1CheckBox.isChecked());

        // A MainActivity built while Settings is still open reads the stored values, which shows
        // the controls wrote them at once.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(5, main.roundsTotal);
        assertEquals(40, main.getBreathCount());
        assertEquals(20L, main.prepareDurationSeconds);
        assertEquals(45L, main.getBreathHoldSeconds());
        assertEquals(10L, main.roundPauseSeconds);
        assertEquals(5, main.getBreathHowLong());
        assertEquals(60, main.getVolumePercent());
        assertTrue(main.getMinuteBeepEnabled());
        assertFalse(main.speechEnabled);
        assertTrue(main.vibrationEnabled);
        assertTrue(main.couchOnlyBreath);
        assertFalse(main.couchBreathEnabled);
        // The fourth track is stored as background case 4 and the German radio as talk language 1.
        assertEquals(4, main.backgroundCase);
        assertEquals(1, main.getTalkLanguage());
    }

    @Test
    public void emptyPrefsShowTheDefaultsMainActivityUses() throws Exception {
        ActivitySettings settings = open(true);

        assertEquals("30 sec", settings.prepareTimeText.getText().toString());
        assertEquals("30", settings.breathCountText.getText().toString());
        assertEquals("15 sec", settings.breathHoldTimeText.getText().toString());
        assertEquals("0 sec", settings.roundPauseText.getText().toString());
        assertEquals(settings.getString(R.string.rounds_unlimited), settings.roundsText.getText().toString());
        assertEquals(settings.getString(R.string.breath_desc_4), settings.breathDescripText.getText().toString());
        assertEquals(25, settings.volumeSeekBar.getProgress());
        assertEquals(R.id.radioButton_theme1, settings.themeRadioGroup.getCheckedRadioButtonId());
        assertEquals(R.id.radioButton_english, settings.talkLanguageRadioGroup.getCheckedRadioButtonId());
        assertTrue(settings.minuteSpeechCheckBox.isChecked());
        assertFalse(settings.minuteBeepCheckBox.isChecked());
        assertTrue(settings.couchBreathAndCouchCheckBox.isChecked());
        // Settings shows and stores the first bundled track when none is chosen.
        assertTrue(settings.bgr1CheckBox.isChecked());
        // Opening alone writes case 1, so prefs hold a value before any box is touched.
        assertEquals(1, prefs.getInt("set_sounds_bgr_case", 0));
    }

    @Test
    public void versionIsShownAndTheLinkOpensTheAddressInItsTag() throws Exception {
        // Opened without a subscription; the version label and the store link need none.
        ActivitySettings settings = open(false);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.text_view_version)).getText().toString());

        String address = "https://play.google.com/store/apps/details?id=origo.swh";
        // The link is found by its tag, the same address the click must open.
        settings.getWindow().getDecorView().findViewWithTag(address).performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }

    @Test
    public void resetAfterConfirmingEmptiesTablesAndPrefsAndCancelKeepsThem() throws Exception {
        ActivitySettings settings = open(true);
        SQLiteDatabase db = DatabaseManager.getInstance().database;
        // One row in each of the three tables the reset must empty.
        db.execSQL("INSERT INTO table_rounds (breathHold, date) VALUES (60, '2024-03-05-07-30-00')");
        db.execSQL("INSERT INTO table_music (path) VALUES ('/music/a.mp3')");
        db.execSQL("INSERT INTO table_exercises_0 (date, note) VALUES ('2024-03-05', 'calm')");
        // A stored breath count of 40 shows whether preferences survive.
        slide(settings.breathCountSeekBar, 40);

        settings.resetButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Cancel the three rows and the count of 40 are still there.
        idle();
        assertEquals(3, rows("table_rounds") + rows("table_music") + rows("table_exercises_0"));
        assertEquals(40, prefs.getInt("pref_breath_how_much", 0));

        settings.resetButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the tables are empty, the breath-count key is gone, its label is back at the
        // default 30 and the music button turns grey.
        idle();
        assertEquals(0, rows("table_rounds") + rows("table_music") + rows("table_exercises_0"));
        assertFalse(prefs.contains("pref_breath_how_much"));
        assertEquals("30", settings.breathCountText.getText().toString());
        assertEquals(R.drawable.icon_sound_grey, shadowOf(settings.selectMusicButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownMusicPickedInTheFilePickerIsSaved() throws Exception {
        // Two mp3 files and one text file in external storage; the picker must list only the two
        // songs.
        File folder = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"a.mp3", "b.mp3", "c.txt"}) {
            new File(folder, name).createNewFile();
        }
        // With the audio permission already granted, the music button opens the picker directly
        // with request code 1 instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ActivitySettings settings = open(true);

        settings.selectMusicButton.performClick();
        assertEquals(Arrays.asList(1), ActivitySettingsStarts.requestCodes);
        Intent toPicker = ActivitySettingsStarts.intents.get(0);
        // The picker is started from the recorded intent.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, toPicker).setup().get();
        idle();
        assertEquals(2, picker.fileListAdapter.getItemCount());
        RecyclerView list = picker.findViewById(R.id.fileListView);
        // Each row is clicked after a fresh measure and layout, since the RecyclerView has view
        // holders only for laid-out rows.
        for (int row = 0; row < 2; row++) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        // The button finishes the picker, leaving a result code and intent on its shadow.
        picker.fab.performClick();
        assertTrue(picker.isFinishing());

        // Feeding that result back under code 1 stores both paths in list order, selects case 99
        // and colours the music button.
        shadowOf(settings).callOnActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList(new File(folder, "a.mp3").getAbsolutePath(), new File(folder, "b.mp3").getAbsolutePath()),
                DatabaseManager.getInstance().getSongPaths());
        assertEquals(99, prefs.getInt("set_sounds_bgr_case", 0));
        assertTrue(settings.bgr99CheckBox.isChecked());
        assertEquals(R.drawable.icon_sound, shadowOf(settings.selectMusicButton.getDrawable()).getCreatedFromResId());

        // A song in a "files" folder keeps its path.
        String inFiles = new File(folder, "files/c.mp3").getAbsolutePath();
        // A second result replaces the stored list rather than adding to it.
        shadowOf(settings).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("filePaths", new ArrayList<>(Arrays.asList(inFiles))));
        assertEquals(Arrays.asList(inFiles), DatabaseManager.getInstance().getSongPaths());
    }

    @Test
    public void ownMusicWithoutPermissionAsksForItWithCode99() throws Exception {
        // No permission is granted here, so choosing own music must ask first.
        ActivitySettings settings = open(true);
        settings.bgr99CheckBox.performClick();

        assertEquals(99, shadowOf(settings).getLastRequestedPermission().requestCode);
        // The shadow task manager also records one start, carrying the same code 99.
        assertEquals(Arrays.asList(99), ActivitySettingsStarts.requestCodes);
        settings.onRequestPermissionsResult(99, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(99, prefs.getInt("set_sounds_bgr_case", 0));
    }

    @Test
    public void notificationsOnOpenTheWeekPickerAndOffClearTheBox() throws Exception {
        ActivitySettings settings = open(true);
        // While notifications are allowed, checking the box stores true and opens the week picker
        // through the shadow activity, not the capture lists.
        settings.notificationCheckBox.performClick();
        assertEquals(ActivityWeekPicker.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("pref_set_notification", false));
        // Cleared so the next captured start is index 0.
        ActivitySettingsStarts.reset();

        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off for the app, the first click unchecks the box, and the
        // second click checks it again and sends the user to the system notification settings with
        // code 2.
        shadowOf(manager).setNotificationsEnabled(false);
        settings.notificationCheckBox.performClick();
        settings.notificationCheckBox.performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", ActivitySettingsStarts.intents.get(0).getAction());
        assertEquals(Arrays.asList(2), ActivitySettingsStarts.requestCodes);
        // Coming back cancelled clears the box and stores false.
        shadowOf(settings).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
        assertFalse(settings.notificationCheckBox.isChecked());
        assertFalse(prefs.getBoolean("pref_set_notification", true));
    }

    @Test
    public void anotherThemeRestartsTheAppOnBack() throws Exception {
        ActivitySettings same = open(false);
        // Back without a theme change starts nothing.
        same.onBackPressed();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        idle();
        settings.findViewById(R.id.radioButton_theme3).performClick();
        // The third theme button stores 2, so themes are counted from 0.
        assertEquals(2, prefs.getInt("pref_theme", 0));
        settings.onBackPressed();
        // Back after a theme change restarts the app through ProcessPhoenix, whose first restart
        // intent opens MainActivity.
        Intent rebirth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", rebirth.getComponent().getClassName());
        Intent restart = (Intent) rebirth.getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
