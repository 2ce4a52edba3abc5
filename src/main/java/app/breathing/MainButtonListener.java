/*
 * Handles clicks on a breathing session screen, choosing what to do by the mode given at
 * construction. Mode 0 either stops a running session or opens another activity, then puts the
 * activity's phase and timing fields back to idle. Any other mode pauses the sound pool and then
 * resumes a paused session, starts a new one, or advances the breathing phase. All session state
 * lives in MainActivity fields that this listener reads and writes directly, and the timer loop is
 * restarted by posting timerRunnable to the activity's handler.
 */
package app.breathing;

import android.content.Intent;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import audio.BackgroundMusicPlayer;
import kotlin.jvm.internal.Intrinsics;
import origo.swh.ActivityResume;
import origo.swh.ActivityStars;
import origo.swh.MainActivity;

public final class MainButtonListener implements View.OnClickListener {
	/**
	 * Picks the branch in onClick: 0 is the stop-or-leave action, and every other value is the
	 * start, resume or advance action.
	 */
	public final int mode;
	public final MainActivity activity;

	public MainButtonListener(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		Intrinsics.checkNotNullParameter(v, "v");
		switch (this.mode) {
			case 0:
				// A set backPressBlocked means a session is running, so it is stopped here;
				// otherwise the click leaves the screen.
				if (activity.backPressBlocked) {
					activity.updateIdleUi();
					activity.handler.removeCallbacks(activity.timerRunnable);
					// phaseState is -1 while idle and only reaches 1 or more once a phase has
					// begun, so a session that never started adds no round.
					if (activity.phaseState >= 1.0F) {
						activity.addRound(activity.currentRound, "finish >= 1 phaze");
					}
					if (activity.backgroundCase > 0) {
						BackgroundMusicPlayer backgroundMusicPlayer = activity.backgroundPlayer;
						Intrinsics.checkNotNull(backgroundMusicPlayer);
						backgroundMusicPlayer.stopPlayback();
					}
					if (activity.couchBreathEnabled) {
						// The ranges are half-open and do not overlap, so at most one sound plays,
						// and a longest round under 90 plays none; for example, 150 falls only in
						// 120..179 and plays countdownEndSoundId.
						int maxRoundDuration = activity.maxRoundDuration();
						if (maxRoundDuration >= 90 && maxRoundDuration < 120) {
							SoundPool soundPool = activity.soundPool;
							if (soundPool == null) {
								Intrinsics.throwUninitializedPropertyAccessException("soundPool");
								throw null;
							}
							soundPool.play(activity.countdownStartSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						if (maxRoundDuration >= 120 && maxRoundDuration < 180) {
							SoundPool soundPool = activity.soundPool;
							if (soundPool == null) {
								Intrinsics.throwUninitializedPropertyAccessException("soundPool");
								throw null;
							}
							soundPool.play(activity.countdownEndSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						if (maxRoundDuration >= 180 && maxRoundDuration < 240) {
							SoundPool soundPool = activity.soundPool;
							if (soundPool == null) {
								Intrinsics.throwUninitializedPropertyAccessException("soundPool");
								throw null;
							}
							soundPool.play(activity.prepareStartSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						if (maxRoundDuration >= 240 && maxRoundDuration < 300) {
							SoundPool soundPool = activity.soundPool;
							if (soundPool == null) {
								Intrinsics.throwUninitializedPropertyAccessException("soundPool");
								throw null;
							}
							soundPool.play(activity.prepareEndSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						if (maxRoundDuration >= 300) {
							SoundPool soundPool = activity.soundPool;
							if (soundPool == null) {
								Intrinsics.throwUninitializedPropertyAccessException("soundPool");
								throw null;
							}
							soundPool.play(activity.holdPromptSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						}
					}
					activity.rounds.clear();
				} else {
					int launchCount = activity.launchCounter;
					// Only 98 is divisible by 98 between 11 and 149, so ActivityStars opens at
					// count 98; the increment makes it 99, so the next click goes to
					// ActivityResume.
					if (launchCount % 98 == 0 && launchCount > 10 && launchCount < 150) {
						Intent intent = new Intent(activity.getApplicationContext(), ActivityStars.class);
						activity.startActivity(intent);
						activity.launchCounter++;
					} else {
						Intent intent2 = new Intent(activity.getApplicationContext(), ActivityResume.class);
						activity.startActivity(intent2);
					}
				}
				// This runs after both the stop and the leave branch and returns the activity to
				// idle: phase -1, first round, every phase start time cleared and back press
				// allowed again.
				activity.phaseState = -1.0f;
				activity.roundIndex = 0;
				activity.prepareStartMillis = 0;
				activity.breathStartMillis = 0;
				activity.roundStartMillis = 0;
				activity.holdStartMillis = 0;
				activity.roundPauseStartMillis = 0;
				activity.backPressBlocked = false;
				return;
			default:
				SoundPool soundPool = activity.soundPool;
				if (soundPool == null) {
					Intrinsics.throwUninitializedPropertyAccessException("soundPool");
					throw null;
				}
				// autoPause pauses every active stream of the pool, so sounds from the previous
				// phase stop before any branch below runs.
				soundPool.autoPause();
				// A running session with soundsReady false is resumed: the saved start times and
				// round index are restored and the timer loop is posted again.
				if (activity.backPressBlocked && !activity.soundsReady) {
					activity.acquireWakeLock();
					// This shifts the start by the paused time. With start 1000, pausedAtMillis
					// 5000 and now 8000, the new start is 4000, so elapsed time is still 4000.
					activity.sessionStartMillis = (System.currentTimeMillis() + activity.sessionStartMillis) - activity.pausedAtMillis;
					activity.prepareStartMillis = activity.savedPrepareStartMillis;
					activity.breathStartMillis = activity.savedBreathStartMillis;
					activity.roundStartMillis = activity.savedRoundStartMillis;
					activity.holdStartMillis = activity.savedHoldStartMillis;
					activity.roundPauseStartMillis = activity.savedRoundPauseStartMillis;
					activity.roundIndex = activity.savedRoundIndex;
					// Only phase 1 recolors the counter with the theme color on resume.
					if (((int) activity.phaseState) == 1) {
						int resolveThemeColor = MainActivity.themeColor(activity, 2130904191);
						TextView counterView = activity.textView_counter;
						if (counterView != null) {
							counterView.setTextColor(resolveThemeColor);
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("textView_counter");
							throw null;
						}
					}
					// Setting this makes the next click skip the resume branch.
					activity.soundsReady = true;
					// A delay of 0 runs timerRunnable on the handler's next turn, not inline.
					activity.handler.postDelayed(activity.timerRunnable, 0L);
					if (activity.backgroundCase > 0) {
						BackgroundMusicPlayer backgroundMusicPlayer2 = activity.backgroundPlayer;
						Intrinsics.checkNotNull(backgroundMusicPlayer2);
						backgroundMusicPlayer2.resume(2500);
					}
				} else {
					// The start path and the advance path both reset the timers first.
					activity.resetTimers();
					// For a session that is not yet running, this loads preferences, marks the
					// session running, sets both texts and starts the timer loop; phaseState stays
					// -1 after a stop.
					if (!activity.backPressBlocked) {
						activity.loadPreferences();
						activity.backPressBlocked = true;
						TextView optionView = activity.optionText;
						Intrinsics.checkNotNull(optionView);
						optionView.setText(activity.getString(2131820743));
						TextView hintView = activity.hintText;
						Intrinsics.checkNotNull(hintView);
						hintView.setText(activity.getString(2131820746));
						activity.handler.postDelayed(activity.timerRunnable, 0L);
					} else {
						// Advance through phases 1..4, wrapping back to 1
						activity.phaseState = (int) (activity.phaseState + 1.0f) % 5;
						// A result of 0 comes from phase 4 or from the idle -1, so the first
						// advance after a start goes to phase 1.
						if (((int) activity.phaseState) == 0) {
							activity.phaseState = 1.0f;
						}
						// The checks run in ascending order, so when the phase-4 block sets
						// phaseState back to 1, the phase-1 block does not run again in the same
						// click.
						if (((int) activity.phaseState) == 1) {
							activity.breathStartMillis = activity.elapsedMillis;
							MainActivity.tickBreathPhase(activity);
						}
						if (((int) activity.phaseState) == 2) {
							activity.roundStartMillis = activity.elapsedMillis;
							MainActivity.tickHoldPhase(activity);
						}
						if (((int) activity.phaseState) == 3) {
							activity.holdStartMillis = activity.elapsedMillis;
							MainActivity.tickCountdown(activity);
						}
						if (((int) activity.phaseState) == 4) {
							activity.roundPauseStartMillis = activity.elapsedMillis;
							// Phase 4 is never kept. phaseState goes back to 1 and phaseStep
							// holds 4, so the next click computes 2.
							activity.phaseState = 1.0f;
							activity.phaseStep = 4;
							// Reaching phase 4 closes a round, so the round is recorded here.
							activity.addRound(activity.currentRound, "click, inside middle");
							Log.i(activity.logTag, "phase_4() pseudo  phase == 4 onClick");
						}
					}
				}
				return;
		}
	}
}
