package app.breathing;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import audio.BackgroundMusicPlayer;

/**
 * When a track completes, this plays the next path and wraps to the first one after the last.
 */
public final class NextSongListener implements MediaPlayer.OnCompletionListener {
	public final BackgroundMusicPlayer player;

	public NextSongListener(BackgroundMusicPlayer player) {
		this.player = player;
	}


	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		BackgroundMusicPlayer backgroundMusicPlayer = this.player;
		// An empty path list makes the modulo divide by zero and throw.
		backgroundMusicPlayer.trackIndex = (backgroundMusicPlayer.trackIndex + 1) % backgroundMusicPlayer.trackList.size();
		Uri uri = Uri.parse(backgroundMusicPlayer.trackList.get(backgroundMusicPlayer.trackIndex));
		Log.i("ContentValues", "song: b iteration " + backgroundMusicPlayer.trackIndex + " " + backgroundMusicPlayer.trackList.get(backgroundMusicPlayer.trackIndex));
		// reset is required before setDataSource on a player that has completed.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(backgroundMusicPlayer.context, uri);
			mediaPlayer.prepare();
			backgroundMusicPlayer.startPlayback();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
