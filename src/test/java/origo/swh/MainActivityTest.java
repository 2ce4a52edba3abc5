/*
 * Robolectric tests of the main screen's breathing session: a prepare countdown, counted breaths,
 * a timed hold ended by tapping the centre image, a recovery countdown, a rest, then the next
 * round until the set count ends it. Each test opens MainActivity on short settings written before
 * it starts and advances the clock through run(). It then checks the title and counter text, the
 * sounds played, the rounds saved to table_rounds, the reminder work enqueued in WorkManager or
 * the background music player.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.breathing.DatabaseManager;
import origo.swh.noti.SchedulerWorker;

/**
 * The session of the main screen on Robolectric's clock. The app's own packages are instrumented
 * so that System.currentTimeMillis follows that clock; frames run only as the clock moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"origo.swh", "app.breathing"})
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void shortSession() {
        // Paused before any activity exists, so frame callbacks wait for run() to move the clock
        // instead of running at once.
        ShadowChoreographer.setPaused(true);
        DatabaseManager.instance = null; // each test has its own application and database
        // 3 s prepare, 3 breaths of 1.7 s, 2 s recovery hold, 2 s pause, 2 rounds.
        prefs.edit().putInt("pref_prepare_how_long", 3).putInt("pref_breath_how_much", 3)
                .putInt("pref_breathHowLong_ver32b", 6).putInt("pref_breath_hold_how_long", 2)
                .putInt("pref_round_pause", 2).putInt("pref_set_rounds", 2).commit();
    }

    /** Runs the main looper for millis in steps of 10 ms, so that each tick runs near its time. */
    private static void run(long millis) {
        // Small steps keep timers posted during a step close to their due time; run(25) idles 10,
        // 10 and 5 ms, and run(0) skips the loop.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
        // A final idle runs whatever is due at the end time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shows(MainActivity main, String title, String counter) {
        assertEquals(title, main.titleText.getText().toString());
        assertEquals(counter, main.textView_counter.getText().toString());
    }

    private static boolean played(MainActivity main, int rawId) {
        // True once the raw sound has played at any point since the pool was made, not only
        // lately.
        return shadowOf(main.soundPool).wasResourcePlayed(rawId);
    }

    private MainActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the work the screen posted while being set up.
        run(0);
        return main;
    }

    /** From the start to the first hold: the prepare countdown, then three breaths. */
    private static void startToHold(MainActivity main) {
        main.imageMiddle.performClick();
        // 9 s covers the 3 s prepare and three 1.7 s breaths (8.1 s), with room for the phase
        // changes.
        run(9000);
    }

    /** The saved rounds, one "breaths hold recovery breathTime whole" line each. */
    private static String savedRounds() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = DatabaseManager.getInstance().database.rawQuery("SELECT breathHowMuch, exhalationHowLong,"
                + " breahHoldHowLong, breathHold, wholeTime FROM table_rounds ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.append(c.getInt(0)).append(' ').append(c.getInt(1)).append(' ').append(c.getInt(2))
                        .append(' ').append(c.getInt(3)).append(' ').append(c.getInt(4)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void startRunsEveryPhaseAndTheSessionEndsAfterTheSetRounds() {
        MainActivity main = open();
        main.imageMiddle.performClick();
        run(1000);
        // One second in, the countdown shows 3, the length of the prepare.
        shows(main, "Get ready", "3");
        run(1000);
        shows(main, "Get ready", "2");
        // The countdown sound has played by the second tick.
        assertTrue(played(main, R.raw.odpocet_cz));
        run(2000); // the prepare ends after 3 s: breath 1 of round 1
        shows(main, "Breathe", "1");
        assertEquals("1", main.getRoundCounterText().getText().toString());
        // The coach's breath in and out: a click as the counter grows, another as it shrinks.
        assertTrue(played(main, R.raw.ring_of_metal) && played(main, R.raw.my_new_recording_16));
        // Breaths 2 and 3 show about 1.7 s apart, at 5.8 s and 7.5 s after the start.
        run(1800);
        shows(main, "Breathe", "2");
        run(1700);
        shows(main, "Breathe", "3");
        run(1700); // 3 breaths of 1.7 s: the hold, timed m:ss
        shows(main, "Hold", "0:00");
        run(65000);
        // 65 s into the hold the counter reads 1:05, and a minute sound has played once the first
        // minute passed.
        shows(main, "Hold", "1:05");
        assertTrue(played(main, R.raw.minute_0_cz));

        main.imageMiddle.performClick(); // breathing in ends the hold: the recovery countdown
        // The recovery countdown starts at the stored hold length of 2.
        shows(main, "Recovery breath", "2");
        run(2500);
        shows(main, "Recovery breath", "1");
        run(1500); // after 2 s and the lead-in of half a breath, the pause between rounds
        assertEquals("Rest", main.titleText.getText().toString());
        // The 2 s rest ends within these 3 s, and round 2 begins with breath 1.
        run(3000);
        shows(main, "Breathe", "1");
        assertEquals("2", main.getRoundCounterText().getText().toString());

        // 5.5 s covers three breaths of 1.7 s.
        run(5500);
        shows(main, "Hold", "0:00");
        main.imageMiddle.performClick();
        run(3000); // the second round was the last: back to the start, the results open
        // With 2 rounds set, the end of the second hold finishes the session: Start is shown, back
        // is allowed again and the results screen opens.
        assertEquals("Start", main.textView_counter.getText().toString());
        assertFalse(main.backPressBlocked);
        assertEquals(ActivityResume.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Ten more seconds change nothing, so no phase keeps running after the end.
        run(10000);
        assertEquals("Start", main.textView_counter.getText().toString());
    }

    @Test
    public void pauseAndResumeKeepTheElapsedTime() {
        MainActivity main = open();
        startToHold(main);
        run(10500);
        // The hold began before 9 s, so 10.5 s later more than 11 s have passed.
        shows(main, "Hold", "0:11");

        main.layout_pause.performClick();
        assertEquals("Resume", main.optionText.getText().toString());
        assertEquals("Paused", main.hintText.getText().toString());
        // The 30 s spent paused must not count: 1.3 s after resuming, the hold has moved only from
        // 0:11 to 0:12.
        run(30000);
        main.layout_pause.performClick();
        run(1300);
        shows(main, "Hold", "0:12");

        // Paused again, the centre button resumes too, instead of ending the hold.
        main.layout_pause.performClick();
        run(30000);
        main.imageMiddle.performClick();
        run(1300);
        shows(main, "Hold", "0:13");
    }

    @Test
    public void theSessionSavesEveryRoundWithItsValues() {
        MainActivity main = open();
        startToHold(main);
        // The first hold runs 20 s before the tap; the recovery, rest and three breaths of round 2
        // then take part of the next 27 s, leaving a 15 s hold.
        run(20300);
        main.imageMiddle.performClick();
        run(27000);
        shows(main, "Hold", "0:15");
        main.imageMiddle.performClick();
        // The 3 s let the last recovery finish. In the rows below, whole time is breath time plus
        // hold plus recovery: 5 + 20 + 1 = 26 and 5 + 15 + 1 = 21.
        run(3000);
        // 3 breaths of 1.7 s (5 s), held 20 s and 15 s, recovery counted to 1 of 2 s.
        assertEquals("3 20 1 5 26\n3 15 1 5 21\n", savedRounds());
    }

    @Test
    public void finishButtonEndsTheSessionThenOpensResultsOrStarsOnThe98thLaunch() {
        // The launch counter is preset to 96 so this test reaches the 98th count.
        prefs.edit().putInt("prefer_counter_task2", 96).commit();
        MainActivity main = open(); // launch 97; the start counts 98
        startToHold(main);
        // Finishing mid-session saves the round so far: 3 breaths, no hold or recovery yet, 5 s of
        // breathing.
        main.layout_finish.performClick();
        assertEquals("Start", main.textView_counter.getText().toString());
        assertEquals("3 0 0 5 5\n", savedRounds());
        // Ending a running session opens no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        run(1000);
        // The phase state stays at -1 a second after the end.
        assertEquals(-1f, main.phaseState, 0f);

        // Finish with no session running opens a screen: the stars on the 98th count, the results
        // on later presses.
        main.layout_finish.performClick();
        assertEquals(ActivityStars.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.layout_finish.performClick();
        assertEquals(ActivityResume.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDoesNothingWhileASessionRuns() {
        MainActivity main = open();
        main.imageMiddle.performClick();
        run(1000);
        // Back one second into a session is ignored.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // After finish, back closes the screen.
        main.layout_finish.performClick();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void returningFromSettingsReloadsTheSoundsAndReschedulesTheReminders() throws Exception {
        ((SHApplication) app).container.billingDataSource.billingClient
                .addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        // The purchase is added and the looper idled before the screen exists, so it starts
        // subscribed and may schedule reminders.
        run(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        run(0);
        // With no session running, the pause area opens Settings for a result with code 1.
        main.layout_pause.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1, settings.requestCode);
        // The screen is paused and stopped as when Settings covers it, and the edits below are
        // what Settings stores.
        controller.pause().stop();
        // In Settings: English voice, reminders on Mondays at 7:30.
        prefs.edit().putInt("pref_talk_lng", 2).putBoolean("pref_set_notification", true)
                .putBoolean("day_1_check", true).putInt("day_1_hours", 7).putInt("day_1_mins", 30).commit();
        controller.restart();
        // The result comes back cancelled with no data; the screen reloads sounds and reschedules
        // all the same.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        controller.resume();
        run(0);

        // Voice language 2 makes phase 1 play the raw sound text_nadechnete_en.
        main.playPhaseSound(1);
        assertTrue(played(main, R.raw.text_nadechnete_en));
        // One request is enqueued for Monday under tag worker_repeater_1, carrying the hour 7 in
        // its input.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("worker_repeater_1").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(7, inputOf(work.get(0)).getInt("hours", 0));

        // The worker, built as WorkManager builds it, posts the reminder for the time it is given.
        WorkerParameters params = new WorkerParameters(work.get(0).getId(), inputOf(work.get(0)), work.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        Worker worker = (Worker) WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, SchedulerWorker.class.getName(), params);
        // doWork runs on this thread and posts one notification with the stored time.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your exercise is planned for 7:30", shadowOf(shown.get(0)).getContentText().toString());
    }

    // The rules the jobs rest on.

    /** The stored input and delay of a work request, read off the main thread as WorkManager wants. */
    private Data inputOf(WorkInfo info) throws Exception {
        return workSpec(info).input;
    }

    // Room refuses queries on the main thread, so the spec is read on a new thread. The one-slot
    // array carries the result out of the lambda, and join makes the write visible.
    private androidx.work.impl.model.WorkSpec workSpec(WorkInfo info) throws Exception {
        androidx.work.impl.model.WorkSpec[] spec = new androidx.work.impl.model.WorkSpec[1];
        Thread reader = new Thread(() -> spec[0] = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString()));
        reader.start();
        reader.join();
        return spec[0];
    }

    /** Minutes of the initial delay of the one request enqueued for a reminder at due. */
    private long reminderDelay(MainActivity main, Calendar due) throws Exception {
        // Calendar counts Sunday 1 to Saturday 7: Monday gives (2 + 5) % 7 + 1 = 1, Sunday gives
        // (1 + 5) % 7 + 1 = 7.
        int day = (due.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 to Sunday 7
        prefs.edit().putBoolean("day_" + day + "_check", true).putInt("day_" + day + "_hours", due.get(Calendar.HOUR_OF_DAY))
                .putInt("day_" + day + "_mins", due.get(Calendar.MINUTE)).commit();
        // Scheduling reads the stored days, so the day is set just before and cleared just after,
        // keeping each later call to one day.
        main.rescheduleNotifications();
        prefs.edit().putBoolean("day_" + day + "_check", false).commit();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("worker_repeater_" + day).get()) {
            // The first enqueued request gives the delay in whole minutes; -1 means none was
            // enqueued.
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return workSpec(info).initialDelay / 60000;
            }
        }
        return -1;
    }

    @Test
    public void remindersFireAnHourEarlyOrAThirdOfAShortDelayEarlyAndOnlyForSubscribers() throws Exception {
        prefs.edit().putBoolean("pref_set_notification", true).commit();
        MainActivity main = open();
        // The flag is set directly, so no purchase is needed.
        main.subscriptionFlag.set(true);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 3);
        due.add(Calendar.MINUTE, 1);
        // Minutes until the due time; the tolerance of 1 absorbs truncation and clock steps.
        long minutes = (due.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        // Three days ahead, the delay is an hour short of the due time.
        assertEquals(minutes - 60, reminderDelay(main, due), 1);
        due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 61); // due in 60 whole minutes: 20 early
        assertEquals(40, reminderDelay(main, due), 1);
        due = Calendar.getInstance();
        due.add(Calendar.MINUTE, -10); // passed this week: next week, an hour early
        assertEquals(7 * 24 * 60 - 10 - 60, reminderDelay(main, due), 1);

        // Without a subscription nothing is enqueued.
        main.subscriptionFlag.set(false);
        assertEquals(-1, reminderDelay(main, Calendar.getInstance()));
    }

    @Test
    public void theMusicCaseChoosesABundledTrackOrTheSubscribersOwnSongs() throws Exception {
        // Every media source reports 60 s, so the players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        prefs.edit().putInt("set_sounds_bgr_case", 0).commit();
        MainActivity silent = open();
        startToHold(silent);
        // Case 0 plays no background music.
        assertFalse(silent.backgroundPlayer.mediaPlayer != null && silent.backgroundPlayer.mediaPlayer.isPlaying());
        silent.layout_finish.performClick();

        // Case 3 with volume 40 plays a bundled track on loop, and finish stops it.
        prefs.edit().putInt("set_sounds_bgr_case", 3).putInt("set_volume_music_and_sounds_bgr", 40).commit();
        MainActivity bundled = open();
        startToHold(bundled);
        MediaPlayer track = bundled.backgroundPlayer.mediaPlayer;
        assertTrue(track.isPlaying());
        assertTrue(track.isLooping());
        bundled.layout_finish.performClick();
        assertFalse(track.isPlaying());

        // Case 99: the user's songs from table_music, with a subscription only.
        DatabaseManager.getInstance().database.execSQL("INSERT INTO table_music (path) VALUES (?), (?)",
                new Object[]{"file:///music/a.mp3", "file:///music/b.mp3"});
        // Case 99 takes the songs from table_music; the permission is granted, so only the
        // subscription decides.
        prefs.edit().putInt("set_sounds_bgr_case", 99).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity unpaid = open();
        startToHold(unpaid);
        // Without a subscription the player exists but does not play.
        assertFalse(unpaid.backgroundPlayer.mediaPlayer.isPlaying());
        unpaid.layout_finish.performClick();

        MainActivity subscriber = open();
        // Subscribed before the start, the player begins with the first inserted song.
        subscriber.subscriptionFlag.set(true);
        startToHold(subscriber);
        MediaPlayer songs = subscriber.backgroundPlayer.mediaPlayer;
        assertTrue(songs.isPlaying());
        assertEquals(DataSource.toDataSource(subscriber, Uri.parse("file:///music/a.mp3")), shadowOf(songs).getDataSource());
        shadowOf(songs).invokeCompletionListener(); // a song ends: the next one plays
        assertEquals(DataSource.toDataSource(subscriber, Uri.parse("file:///music/b.mp3")), shadowOf(songs).getDataSource());
        assertTrue(songs.isPlaying());
    }
}
