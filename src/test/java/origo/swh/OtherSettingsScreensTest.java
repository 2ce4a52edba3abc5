/*
 * Drives each of these settings screens through Robolectric, then checks what its views wrote to
 * the default shared preferences, which intents it started and what the DatabaseManager tables
 * hold. open() can add a test purchase to the application's billing client before the screen is
 * built, and that purchase decides whether subscriber-only controls are enabled. Every test first
 * drops the DatabaseManager singleton and clears the ActivitySettingsStarts records, because both
 * would otherwise carry state over from earlier tests in the same run.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.breathing.DatabaseManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import origo.swh.filepicker.ui.FilePickerActivity;

/**
 * The other versions' settings screens, each opened on its own. They are named, not linked, so
 * that this file compiles while they are kept out of the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivitySettingsStarts.class)
public class OtherSettingsScreensTest {
    /**
     * Robolectric gives each test a fresh application, so this store starts empty per test and is
     * the same store the screens read and write.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void freshDatabase() {
        // Cleared so getInstance() in this test does not hand back the database object of an
        // earlier test.
        DatabaseManager.instance = null;
        // Clears the starts recorded by the shadow, so the request-code list compared in the
        // own-songs test holds only that test's two starts.
        ActivitySettingsStarts.reset();
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as the billing connection's callbacks,
        // so later assertions see the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(String screen, boolean subscribed) throws Exception {
        // The purchase must exist before the first idle() so the billing answer that marks the
        // user as subscribed is delivered before the screen reads it in setup().
        if (subscribed) {
            ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource.billingClient
                    .addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        }
        idle();
        // setup() takes the activity through create, start and resume, and the following idle()
        // runs whatever those steps posted.
        Activity activity = Robolectric.buildActivity(Class.forName("origo.swh." + screen).asSubclass(Activity.class)).setup().get();
        idle();
        return activity;
    }

    private static void slide(SeekBar bar, int value) {
        // Calls the listener's start and stop callbacks around setProgress to mimic a real drag,
        // so a screen that stores its value in any of the three callbacks is exercised.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().database, table);
    }

    @Test
    public void workFlowBarsStoreMainActivitysKeys() throws Exception {
        Activity flow = open("ActivitySetWorkFlow", true);
        // The bars and keys are matched by index, and bar i is set to i + 1, which gives each key
        // a distinct value; a key written by the wrong bar then fails, e.g. the breath-speed bar
        // is set to 3 and only pref_breathHowLong_ver32b may read 3.
        int[] bars = {R.id.seekSetPrepareTime, R.id.seekSetBreathCount, R.id.seekSetBreathSpeeds,
                R.id.seekSetBreathHoldTime, R.id.seekRoundPause, R.id.seekSetRounds};
        String[] keys = {"pref_prepare_how_long", "pref_breath_how_much", "pref_breathHowLong_ver32b",
                "pref_breath_hold_how_long", "pref_round_pause", "pref_set_rounds"};
        for (int i = 0; i < bars.length; i++) {
            slide(flow.findViewById(bars[i]), i + 1);
            assertEquals(keys[i], i + 1, prefs.getInt(keys[i], -1));
        }
        // This text reflects the breath-speed bar, which was set to 3, and the expected
        // description for that value is breath_desc_4.
        assertEquals(flow.getString(R.string.breath_desc_4), ((TextView) flow.findViewById(R.id.textViewBreathDescrip)).getText());
    }

    @Test
    public void withoutSubscriptionTheScreensKeepTheirLocks() throws Exception {
        // A stored value of 5 shows that opening the screen without a subscription both disables
        // the rounds bar and rewrites the value to 10.
        prefs.edit().putInt("pref_set_rounds", 5).commit();
        Activity flow = open("ActivitySetWorkFlow", false);
        assertFalse(flow.findViewById(R.id.seekSetRounds).isEnabled());
        assertEquals(10, prefs.getInt("pref_set_rounds", 0));
        assertFalse(open("ActivitySetCoachMp3", false).findViewById(R.id.coach_radio2).isEnabled());
        assertFalse(open("ActivitySetReset", false).findViewById(R.id.reset).isEnabled());
        Activity sounds = open("ActivitySetSoundBgr", false);
        assertFalse(sounds.findViewById(R.id.check_box99).isEnabled());
        assertFalse(sounds.findViewById(R.id.select_sound).isEnabled());
        assertFalse(sounds.findViewById(R.id.sound_bgr_preview8).isEnabled());
    }

    @Test
    public void soundActionBoxesStoreWithThePairsExclusive() throws Exception {
        // These boxes are not locked, so no purchase is needed here.
        Activity sounds = open("ActivitySetSoundAction", false);
        // The minute beep and minute speech boxes form one exclusive pair, the breath-only and
        // breath-and-coach boxes another, and vibration stands alone; checking one box of a pair
        // unchecks the other and stores false for it.
        sounds.findViewById(R.id.checkBox_set_sounds_minute_beep).performClick();
        sounds.findViewById(R.id.checkBox_set_sounds_couch_only_breath).performClick();
        sounds.findViewById(R.id.checkBox_set_vibration).performClick();
        assertTrue(prefs.getBoolean("set_sounds_minute_beep", false));
        assertFalse(prefs.getBoolean("set_sounds_minute_speech", true));
        assertFalse(checked(sounds, R.id.checkBox_set_sounds_minute_speech));
        assertTrue(prefs.getBoolean("set_sounds_couch_only_breath", false));
        assertFalse(prefs.getBoolean("set_sounds_couch_breath_and_couch", true));
        assertTrue(prefs.getBoolean("set_vibration", false));

        // Checking the other member of each pair flips both the boxes and the stored flags back.
        sounds.findViewById(R.id.checkBox_set_sounds_minute_speech).performClick();
        sounds.findViewById(R.id.checkBox_set_sounds_couch_breath_and_couch).performClick();
        assertFalse(prefs.getBoolean("set_sounds_minute_beep", true));
        assertFalse(checked(sounds, R.id.checkBox_set_sounds_couch_only_breath));
        assertFalse(prefs.getBoolean("set_sounds_couch_only_breath", true));
    }

    @Test
    public void soundBgrBoxesVolumeAndPreview() throws Exception {
        Activity sounds = open("ActivitySetSoundBgr", false);
        // The numbered boxes act like radio buttons and store their own number as the case: 2,
        // then 5, which unchecks 2; clicking the checked 5 again stores 0, meaning no background
        // sound.
        sounds.findViewById(R.id.check_box2).performClick();
        assertEquals(2, prefs.getInt("set_sounds_bgr_case", 0));
        sounds.findViewById(R.id.check_box5).performClick();
        assertEquals(5, prefs.getInt("set_sounds_bgr_case", 0));
        assertFalse(checked(sounds, R.id.check_box2));
        sounds.findViewById(R.id.check_box5).performClick();
        assertEquals(0, prefs.getInt("set_sounds_bgr_case", -1));

        slide(sounds.findViewById(R.id.change_sound_volume), 70);
        assertEquals(70, prefs.getInt("set_volume_music_and_sounds_bgr", 0));

        // A preview button stores its number as the preview case and opens ActivityPreview, which
        // plays it.
        sounds.findViewById(R.id.sound_bgr_preview3).performClick();
        assertEquals("origo.swh.ActivityPreview", shadowOf(sounds).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs.getInt("set_sounds_bgr_case_preview", 0));
    }

    @Test
    public void ownSongsGoThroughThePermissionAndThePickerIntoTableMusic() throws Exception {
        // Only the .mp3 file is expected in the picker list, so the .txt file checks that other
        // files are filtered out.
        File folder = Environment.getExternalStorageDirectory();
        new File(folder, "a.mp3").createNewFile();
        new File(folder, "c.txt").createNewFile();
        Activity sounds = open("ActivitySetSoundBgr", true);
        // Without the audio permission, the box asks for it with request code 99, and the stored
        // case is expected to read 1 rather than 99.
        sounds.findViewById(R.id.check_box99).performClick();
        assertEquals(99, shadowOf(sounds).getLastRequestedPermission().requestCode);
        assertEquals(1, prefs.getInt("set_sounds_bgr_case", 0));

        // With the permission granted, the select button stores case 99 and starts the picker with
        // request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        sounds.findViewById(R.id.select_sound).performClick();
        assertEquals(99, prefs.getInt("set_sounds_bgr_case", 0));
        // The permission request (99), then the picker (1)
        assertEquals(Arrays.asList(99, 1), ActivitySettingsStarts.requestCodes);
        // The picker is built from the very intent the screen started, the second one recorded.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, ActivitySettingsStarts.intents.get(1)).setup().get();
        idle();
        assertEquals(1, picker.fileListAdapter.getItemCount());
        RecyclerView list = picker.findViewById(R.id.fileListView);
        // The RecyclerView creates its item views only after measure and layout, so without these
        // two calls findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The item click selects a.mp3, and the floating button finishes the picker with that
        // selection as its result.
        picker.fab.performClick();

        // The picker's result is handed back with request code 1, and the screen then stores the
        // file's absolute path in table_music.
        shadowOf(sounds).callOnActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList(new File(folder, "a.mp3").getAbsolutePath()), DatabaseManager.getInstance().getSongPaths());
    }

    @Test
    public void coachRadioStoresTheLanguageAndPlaysItsSample() throws Exception {
        Activity coach = open("ActivitySetCoachMp3", true);
        // The stored language is the zero-based index of the radio, so the third radio stores 2.
        coach.findViewById(R.id.coach_radio3).performClick();
        assertEquals(2, prefs.getInt("pref_talk_lng", 0));
        // The screen's SoundPool is read by reflection to see which sample the click played.
        SoundPool pool = ReflectionHelpers.getField(coach, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.onscreen_tap));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.victory_trumpets));

        // A stored language beyond the four radios checks the first.
        prefs.edit().putInt("pref_talk_lng", 4).commit();
        // Any stored value outside 0 to 3 falls back to the first radio.
        assertTrue(checked(open("ActivitySetCoachMp3", true), R.id.coach_radio1));
    }

    @Test
    public void themeRadioStoresTheThemeTilePreviewsAndBackRestartsOnlyOnAChange() throws Exception {
        // With no stored theme, the first radio is checked, and leaving without a change only
        // finishes the screen and starts nothing.
        Activity same = open("ActivitySetThema", false);
        assertTrue(checked(same, R.id.radio_button_theme_01));
        same.onBackPressed();
        assertTrue(same.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity thema = open("ActivitySetThema", false);
        // The theme index is zero-based: the third radio stores 2 and unchecks the first.
        thema.findViewById(R.id.radio_button_theme_03).performClick();
        assertEquals(2, prefs.getInt("pref_theme", 0));
        assertFalse(checked(thema, R.id.radio_button_theme_01));
        // The fifth tile button previews theme index 4 in ActivityPreview without changing
        // pref_theme.
        thema.findViewById(R.id.button_theme_05).performClick();
        assertEquals("origo.swh.ActivityPreview", shadowOf(thema).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, prefs.getInt("pref_theme_preview", 0));
        // After a change, going back starts the process-restart activity, so the whole app comes
        // back with the new theme.
        thema.onBackPressed();
        Intent rebirth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", rebirth.getComponent().getClassName());
    }

    @Test
    public void resetAfterConfirmingEmptiesTheTablesAndThePrefs() throws Exception {
        Activity reset = open("ActivitySetReset", true);
        SQLiteDatabase db = DatabaseManager.getInstance().database;
        // One row goes into each of the three tables so the sum before the reset is 3.
        db.execSQL("INSERT INTO table_rounds (breathHold, date) VALUES (60, '2024-03-05-07-30-00')");
        db.execSQL("INSERT INTO table_music (path) VALUES ('/music/a.mp3')");
        db.execSQL("INSERT INTO table_exercises_0 (date, note) VALUES ('2024-03-05', 'calm')");
        prefs.edit().putInt("pref_set_rounds", 4).commit();

        // The button only opens a confirmation dialog, so nothing is deleted until its positive
        // button is pressed.
        reset.findViewById(R.id.reset).performClick();
        assertEquals(3, rows("table_rounds") + rows("table_music") + rows("table_exercises_0"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion completes only after the main looper is idled, so the row and preference
        // checks come after this call.
        idle();
        assertEquals(0, rows("table_rounds") + rows("table_music") + rows("table_exercises_0"));
        assertFalse(prefs.contains("pref_set_rounds"));
    }

    @Test
    public void moreAppAreasOpenTheStorePageOrTheWebPageWithoutAStore() throws Exception {
        Activity more = open("ActivityMoreApp", false);
        // getNextStartedActivity() removes the intent it returns, so each click's own start is
        // checked.
        for (int id : new int[]{R.id.button_click_area_more_app_left, R.id.button_click_area_more_app_right,
                R.id.button_click_area_more_app_top, R.id.button_click_area_more_app_bottom}) {
            more.findViewById(id).performClick();
            Intent view = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("market://details?id=origo.swh", view.getDataString());
        }

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=origo.swh"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolving activity, and checkActivities(true) makes starting
        // an intent without one throw ActivityNotFoundException, so the store intent now fails and
        // the screen is expected to start the web intent instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(R.id.button_click_area_more_app_top).performClick();
        assertEquals(web.getDataString(), shadowOf(more).getNextStartedActivity().getDataString());
    }
}
