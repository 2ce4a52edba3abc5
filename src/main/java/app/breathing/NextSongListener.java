package app.breathing;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import app.audio.BackgroundMusicPlayer;
import origo.swh.MainActivity;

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
		backgroundMusicPlayer.songIndex = (backgroundMusicPlayer.songIndex + 1) % ((ArrayList) backgroundMusicPlayer.songPaths).size();
		Uri uri = Uri.parse((String) ((ArrayList) backgroundMusicPlayer.songPaths).get(backgroundMusicPlayer.songIndex));
		Log.i("ContentValues", "song: b iteration " + backgroundMusicPlayer.songIndex + " " + ((String) ((ArrayList) backgroundMusicPlayer.songPaths).get(backgroundMusicPlayer.songIndex)));
		// reset is required before setDataSource on a player that has completed.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource((MainActivity) backgroundMusicPlayer.context, uri);
			mediaPlayer.prepare();
			backgroundMusicPlayer.play();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
