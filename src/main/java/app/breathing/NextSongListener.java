/*
 * Advances a BackgroundMusicPlayer to the next track when the current one finishes, wrapping after
 * the last, then reloads and restarts the same MediaPlayer.
 */
package app.breathing;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import audio.BackgroundMusicPlayer;

public final class NextSongListener implements MediaPlayer.OnCompletionListener {
	public final BackgroundMusicPlayer player;

	public NextSongListener(BackgroundMusicPlayer player) {
		this.player = player;
	}


	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// With three tracks and index 2, (2+1)%3 gives 0; an empty trackList makes the modulo
		// throw ArithmeticException.
		player.trackIndex = (player.trackIndex + 1) % player.trackList.size();
		Uri uri = Uri.parse(player.trackList.get(player.trackIndex));
		Log.i("ContentValues", "song: b iteration " + player.trackIndex + " " + player.trackList.get(player.trackIndex));
		// reset returns the completed player to the idle state, which setDataSource requires.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(player.context, uri);
			mediaPlayer.prepare();
			player.startPlayback();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
