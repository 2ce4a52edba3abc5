/*
 * Drives ActivityPreview under Robolectric in three modes, chosen by a preference written before
 * the activity opens: a theme preview with a timed demo tick, a built-in background track, and the
 * user's own songs. Each test writes the preference, opens a fresh activity with open(), then
 * advances the main looper so posted ticks and callbacks run. It then checks the counter, the
 * sound pool, the media player and whether the activity is finishing. freshDatabase runs before
 * each test so the database singleton from an earlier test is not reused.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import app.breathing.DatabaseManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The preview of a theme or a background sound, opened on its own. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPreviewTest {
    /**
     * The activity reads its preview choice from here when it opens, so each test writes the
     * preference before calling open().
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void freshDatabase() {
        // Clearing the singleton makes the next access build a database for this test's
        // application instead of reusing one from an earlier test.
        DatabaseManager.instance = null;
        // Every media source reports a 60000 ms duration with no preparation delay, so the shadow
        // player can prepare and start any resource or file URI the preview gives it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static ActivityPreview open() {
        // setup() takes the activity through create, start and resume; the idle after it runs work
        // the activity posted during those steps.
        ActivityPreview preview = Robolectric.buildActivity(ActivityPreview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private static int colour(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed as far as they go; both themes are
        // resolved the same way, so their data can be compared directly.
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    /** One breath of the demo tick at the default speed (pref_breathHowLong_ver32b 3). */
    private static void breath() {
        // Each call is expected to move the counter by exactly one, which the assertions after
        // every call check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
    }

    @Test
    public void themePreviewShowsTheThemeRunsTheDemoTickAndItsAreasPauseOrClose() {
        // Theme 2 is chosen; the session theme built below applies the style the preview is
        // expected to use for that value.
        prefs.edit().putInt("pref_theme_preview", 2).commit();
        ActivityPreview preview = open();
        Resources.Theme session = preview.getResources().newTheme(); // the session's theme 2
        session.applyStyle(R.style.Theme_ZenTheme_NoActionBar, true);
        assertEquals(colour(session, android.R.attr.windowBackground), colour(preview.getTheme(), android.R.attr.windowBackground));
        // Before the first tick the counter is drawn in the theme's timerReady colour.
        assertEquals(colour(session, R.attr.timerReady), preview.getCounterText().getCurrentTextColor());

        // Each breath advances the counter and plays a different raw sound: tick 1 plays
        // preview_lng0_21 and tick 2 plays preview_lng0_23.
        breath();
        assertEquals("1", preview.getCounterText().getText().toString());
        assertTrue(shadowOf(preview.getSoundPool()).wasResourcePlayed(R.raw.preview_lng0_21));
        breath();
        assertEquals("2", preview.getCounterText().getText().toString());
        assertTrue(shadowOf(preview.getSoundPool()).wasResourcePlayed(R.raw.preview_lng0_23));

        // A click on the progress area pauses the preview: the action text becomes the resume
        // label, the background player stops, and a further breath leaves the counter at 2.
        preview.findViewById(R.id.progressbar_layout).performClick();
        assertEquals(preview.getString(R.string.text_resume), preview.getActionText().getText().toString());
        assertFalse(preview.getSoundPlayer().mediaPlayer.isPlaying());
        breath();
        assertEquals("2", preview.getCounterText().getText().toString());
        // Resuming moves the counter to 3 after only an idle, without a full breath, and restarts
        // the background player.
        preview.findViewById(R.id.progressbar_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", preview.getCounterText().getText().toString());
        assertTrue(preview.getSoundPlayer().mediaPlayer.isPlaying());

        // Three ways out are tried, each on a fresh activity because the previous one is already
        // finishing: the middle image, the finish area and the back dispatcher.
        preview.getMiddleImage().performClick();
        assertTrue(preview.isFinishing());
        ActivityPreview other = open();
        other.getFinishLayout().performClick();
        assertTrue(other.isFinishing());
        ActivityPreview back = open();
        back.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void soundPreviewPlaysTheChosenTrack() {
        // Value 3 selects a built-in track, expected to be simple_bgr_quiet1bgr and to play in a
        // loop.
        prefs.edit().putInt("set_sounds_bgr_case_preview", 3).commit();
        MediaPlayer track = open().getSoundPlayer().mediaPlayer;
        assertTrue(track.isPlaying());
        assertTrue(track.isLooping());
        assertEquals(R.raw.simple_bgr_quiet1bgr, shadowOf(track).getSourceResId());
    }

    @Test
    public void ownSongsPreviewAsksForThePermissionAndPlaysTheSongsOfTableMusic() {
        ((SHApplication) RuntimeEnvironment.getApplication()).container.databaseManager().database
                .execSQL("INSERT INTO table_music (path) VALUES (?), (?)", new Object[]{"file:///music/a.mp3", "file:///music/b.mp3"});
        // 99 selects the user's own songs; the two rows inserted above into table_music are what
        // should play, starting with the first row.
        prefs.edit().putInt("set_sounds_bgr_case_preview", 99).commit();
        ActivityPreview preview = open();
        // Opening asks for READ_MEDIA_AUDIO with request code 99 and creates no player until an
        // answer arrives.
        assertEquals(99, shadowOf(preview).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(preview.getSoundPlayer().mediaPlayer);

        String[] asked = {Manifest.permission.READ_MEDIA_AUDIO};
        // A denial shows the not-supported toast and still leaves no player.
        preview.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(preview.getString(R.string.set_sound_bgr_not_supported_msg), ShadowToast.getTextOfLatestToast());
        assertNull(preview.getSoundPlayer().mediaPlayer);

        // A grant with the same request code starts playback from the first stored path, compared
        // as the DataSource the shadow records.
        preview.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        MediaPlayer songs = preview.getSoundPlayer().mediaPlayer;
        assertTrue(songs.isPlaying());
        assertEquals(DataSource.toDataSource(preview, Uri.parse("file:///music/a.mp3")), shadowOf(songs).getDataSource());
    }
}
