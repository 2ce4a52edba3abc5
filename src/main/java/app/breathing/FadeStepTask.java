/*
 * Moves a BackgroundMusicPlayer's volume one step per run, up through changeVolume(1) or down
 * through changeVolume(-1), and stops the Timer it was scheduled on once fadeLevel lands on 100 or
 * 0. The caller schedules the task repeatedly on that Timer, and the task ends the schedule
 * itself. Cancelling ends every task on that Timer, and a cancelled Timer cannot schedule again,
 * so each fade needs its own Timer.
 */
package app.breathing;

import java.util.Timer;
import java.util.TimerTask;

import audio.BackgroundMusicPlayer;

/**
 * Each run is one fade step. Directions 0 and 1 raise the volume, 2 lowers it, and any other value
 * lowers it and then pauses.
 */
public final class FadeStepTask extends TimerTask {
	public final int direction;
	public final BackgroundMusicPlayer player;
	public final Timer timer;

	public FadeStepTask(BackgroundMusicPlayer player, Timer timer, int direction) {
		this.direction = direction;
		this.player = player;
		this.timer = timer;
	}


	@Override
	public final void run() {
		switch (this.direction) {
			case 0:
				this.player.changeVolume(1);
				// The check is exact equality, so the timer stops only when volume lands exactly
				// on the bound.
				if (this.player.fadeLevel == 100) {
					// After cancel no further steps run, and purge drops the cancelled task.
					timer.cancel();
					timer.purge();
				}
				return;
			case 1:
				this.player.changeVolume(1);
				if (this.player.fadeLevel == 100) {
					timer.cancel();
					timer.purge();
				}
				return;
			case 2:
				this.player.changeVolume(-1);
				if (this.player.fadeLevel == 0) {
					timer.cancel();
					timer.purge();
				}
				return;
			default:
				this.player.changeVolume(-1);
				if (this.player.fadeLevel == 0) {
					// Only this direction pauses playback once the volume reaches silence.
					if (this.player.mediaPlayer.isPlaying()) {
						this.player.mediaPlayer.pause();
					}
					timer.cancel();
					timer.purge();
				}
				return;
		}
	}
}
