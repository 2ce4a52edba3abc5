/*
 * Plays the session's background music through one Android MediaPlayer that every method replaces,
 * starts, pauses or fades. loadTrack and setTracks each release the old player before building a
 * new one. When a track cannot be opened they leave mediaPlayer null, so every later call checks
 * for null first. startPlayback begins at the full fade level, while fade begins from silence and
 * hands the steps to a daemon Timer running FadeStepTask, which is given this player, the timer
 * and a direction. The player's heard volume is always the static volume times fadeLevel percent.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import app.breathing.FadeStepTask;

/**
 * The background music of the session: one bundled track looping (loadTrack), or the user's own
 * songs one after another (setTracks; NextSongListener moves on). Fades run on a Timer, one
 * FadeStepTask step per hundredth of the fade time. Every method tolerates a missing player.
 */
public final class BackgroundMusicPlayer {
    /** The music volume as a fraction of full, set from the settings (25% is 0.25). */
    public static float volume = 0.25f;

    /**
     * Used to open tracks in loadTrack and setTracks; the no-argument constructor leaves it null.
     */
    public Context context;
    public MediaPlayer mediaPlayer;
    public ArrayList<String> trackList;
    /**
     * Both this and trackCount are only set by setTracks; the index restarts at 0 for each new
     * list.
     */
    public int trackIndex;
    public int trackCount;
    /** Level of the current fade, 0 to 100 percent of volume. */
    public int fadeLevel = 100;
    /**
     * Non-null only while a fade is scheduled; each fade builds a new Timer because a cancelled
     * Timer cannot schedule again.
     */
    public Timer fadeTimer;

    public BackgroundMusicPlayer() {
    }

    /** The preview's player: it opens its tracks with this context. */
    public BackgroundMusicPlayer(Context context) {
        this.context = context;
    }

    /** The preview: a bundled track, looping, started at once. */
    public void playRaw(int rawResId) {
        loadTrack(rawResId);
        startPlayback();
    }

    /** The preview: the user's songs, the first one started at once. */
    public void playList(ArrayList<String> paths) {
        setTracks(paths);
        startPlayback();
    }

    /** A bundled track from res/raw, looping. */
    public void loadTrack(int rawResId) {
        // Frees the previous player and stops any running fade before the field is overwritten.
        release();
        // MediaPlayer.create returns null when the track cannot be prepared; the player then stays
        // null and the other methods do nothing.
        mediaPlayer = MediaPlayer.create(context, rawResId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    /** The user's songs: the first one is prepared, the completion listener plays the next. */
    public void setTracks(ArrayList<String> paths) {
        trackList = paths;
        trackCount = paths.size();
        trackIndex = 0;
        // An empty list keeps the old player as it was, while the counts drop to zero.
        if (paths.isEmpty()) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        try {
            // Each path is parsed as a Uri, so the strings must be in a form the content resolver
            // can open.
            mediaPlayer.setDataSource(context, Uri.parse(paths.get(0)));
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // The half-built player is released and the field cleared, so a following
            // startPlayback returns at once.
            Log.i("BackgroundMusicPlayer", "song: cannot play " + paths.get(0), e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startPlayback() {
        // Cancels first, so a running fade cannot keep changing the level after this start.
        cancelFade();
        if (mediaPlayer == null) {
            return;
        }
        fadeLevel = 100;
        // A zero delta just applies the level: at fadeLevel 100 and the default volume the player
        // gets 0.25.
        changeVolume(0);
        mediaPlayer.start();
    }

    public void stopPlayback() {
        cancelFade();
        pause();
    }

    public void pause() {
        // Only a playing player is paused, so a prepared or already paused one is left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Ends a pause under a cue: plays again from silence up to the full level over ms. */
    public void fadeOut(int ms) {
        fade(1, ms);
    }

    /** After a stop: plays again from silence up to the full level over ms. */
    public void resume(int ms) {
        fade(0, ms);
    }

    /** One fade step of delta percent; the level stays within 0 to 100. */
    public void changeVolume(int delta) {
        // Clamped to 0..100: a level of 95 stepped by 10 gives 100, and 3 stepped by -5 gives 0.
        fadeLevel = Math.max(0, Math.min(100, fadeLevel + delta));
        if (mediaPlayer != null) {
            // With volume 0.25 and fadeLevel 40 both channels get 0.25 × 40 / 100 = 0.1.
            float level = volume * fadeLevel / 100f;
            mediaPlayer.setVolume(level, level);
        }
    }

    void fade(int direction, int ms) {
        cancelFade();
        if (mediaPlayer == null) {
            return;
        }
        // Both directions start from silence; only FadeStepTask receives the direction.
        fadeLevel = 0;
        changeVolume(0);
        mediaPlayer.start();
        // A daemon timer thread does not keep the process alive on its own.
        fadeTimer = new Timer(true);
        // One step every hundredth of ms, starting at once: 3000 ms gives 30 ms steps, and
        // anything under 100 ms gives 1 ms steps.
        fadeTimer.schedule(new FadeStepTask(this, fadeTimer, direction), 0, Math.max(1, ms / 100));
    }

    void cancelFade() {
        if (fadeTimer != null) {
            fadeTimer.cancel();
            // Cleared because a cancelled Timer cannot be reused; the next fade makes a new one.
            fadeTimer = null;
        }
    }

    void release() {
        cancelFade();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
