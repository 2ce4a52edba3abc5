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

/**
 * Click handler shared by two buttons. Mode 0 stops the running session or opens another screen;
 * any other mode starts, resumes or advances the session.
 */
public final class MainButtonListener implements View.OnClickListener {
	public final int mode;
	public final MainActivity activity;

	public MainButtonListener(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		MainActivity activity = this.activity;
		int mode = this.mode;
		Intrinsics.checkNotNullParameter(v, "v");
		switch (mode) {
			case 0:
				// backPressBlocked is true while a session runs, so this branch tears the session
				// down.
				if (activity.backPressBlocked) {
					activity.updateIdleUi();
					activity.handler.removeCallbacks(activity.timerRunnable);
					if (activity.phaseState >= 1.0F) {
						activity.addRound(activity.currentRound, "finish >= 1 phaze");
					}
					if (activity.backgroundCase > 0) {
						BackgroundMusicPlayer backgroundMusicPlayer = activity.backgroundPlayer;
						Intrinsics.checkNotNull(backgroundMusicPlayer);
						backgroundMusicPlayer.stopPlayback();
					}
					if (activity.couchBreathEnabled) {
						int maxRoundDuration = activity.maxRoundDuration();
						// The ranges do not overlap, so at most one sound plays. For example, 150
						// plays countdownEndSoundId, and anything below 90 plays nothing.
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
					int i = activity.launchCounter;
					// Between 10 and 150, only 98 is divisible by 98. Incrementing the counter
					// keeps the stars screen from opening again on the next click.
					if (i % 98 == 0 && i > 10 && i < 150) {
						Intent intent = new Intent(activity.getApplicationContext(), ActivityStars.class);
						activity.startActivity(intent);
						activity.launchCounter++;
					} else {
						Intent intent2 = new Intent(activity.getApplicationContext(), ActivityResume.class);
						activity.startActivity(intent2);
					}
				}
				// The reset runs after both branches, so every mode-0 click leaves phaseState at
				// -1 and backPressBlocked false.
				activity.phaseState = -1.0f;
				activity.roundIndex = 0;
				activity.pauseStartMillis = 0;
				activity.announceIntervalMillis = 0;
				activity.roundStartMillis = 0;
				activity.holdStartMillis = 0;
				activity.finishStartMillis = 0;
				activity.backPressBlocked = false;
				return;
			default:
				MainActivity activity2 = activity;
				SoundPool soundPool = activity2.soundPool;
				if (soundPool == null) {
					Intrinsics.throwUninitializedPropertyAccessException("soundPool");
					throw null;
				}
				// All SoundPool streams pause before any branch runs, including the resume path.
				soundPool.autoPause();
				// A running session whose soundsReady is false is treated as paused, so it resumes
				// here.
				if (activity2.backPressBlocked && !activity2.soundsReady) {
					activity2.acquireWakeLock();
					// This shifts the start by the paused time. With start 1000, phaseStartMillis
					// 5000 and now 8000, the new start is 4000, so elapsed time is still 4000.
					activity2.sessionStartMillis = (System.currentTimeMillis() + activity2.sessionStartMillis) - activity2.phaseStartMillis;
					activity2.pauseStartMillis = activity2.pauseOffsetMillis;
					activity2.announceIntervalMillis = activity2.vibrateStartMillis;
					activity2.roundStartMillis = activity2.lastTickMillis;
					activity2.holdStartMillis = activity2.prepareSeconds;
					activity2.finishStartMillis = activity2.roundLengthMillis;
					activity2.roundIndex = activity2.pauseCounter;
					if (((int) activity2.phaseState) == 1) {
						int resolveThemeColor = MainActivity.themeColor(activity2, 2130904191);
						TextView counterView = activity2.textView_counter;
						if (counterView != null) {
							counterView.setTextColor(resolveThemeColor);
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("textView_counter");
							throw null;
						}
					}
					activity2.soundsReady = true;
					// A delay of 0 runs timerRunnable on the handler's next turn, not inline.
					activity2.handler.postDelayed(activity2.timerRunnable, 0L);
					if (activity2.backgroundCase > 0) {
						BackgroundMusicPlayer backgroundMusicPlayer2 = activity2.backgroundPlayer;
						Intrinsics.checkNotNull(backgroundMusicPlayer2);
						backgroundMusicPlayer2.resume(2500);
					}
				} else {
					// Timers reset both when starting fresh and when advancing a phase.
					activity2.resetTimers();
					if (!activity2.backPressBlocked) {
						activity2.loadPreferences();
						activity2.backPressBlocked = true;
						TextView optionView = activity2.optionText;
						Intrinsics.checkNotNull(optionView);
						optionView.setText(activity2.getString(2131820743));
						TextView hintView = activity2.hintText;
						Intrinsics.checkNotNull(hintView);
						hintView.setText(activity2.getString(2131820746));
						activity2.handler.postDelayed(activity2.timerRunnable, 0L);
					} else {
						// Advance through phases 1..4, wrapping back to 1
						activity2.phaseState = (int) (activity2.phaseState + 1.0f) % 5;
						// A value of -1 becomes 0, which maps to 1, so a fresh session begins at
						// phase 1.
						if (((int) activity2.phaseState) == 0) {
							activity2.phaseState = 1.0f;
						}
						if (((int) activity2.phaseState) == 1) {
							activity2.announceIntervalMillis = activity2.elapsedMillis;
							MainActivity.tickBreathPhase(activity2);
						}
						if (((int) activity2.phaseState) == 2) {
							activity2.roundStartMillis = activity2.elapsedMillis;
							MainActivity.tickHoldPhase(activity2);
						}
						if (((int) activity2.phaseState) == 3) {
							activity2.holdStartMillis = activity2.elapsedMillis;
							MainActivity.tickCountdown(activity2);
						}
						if (((int) activity2.phaseState) == 4) {
							activity2.finishStartMillis = activity2.elapsedMillis;
							// Phase 4 is never kept. phaseState goes back to 1 and phaseStep
							// holds 4, so the next click computes 2.
							activity2.phaseState = 1.0f;
							activity2.phaseStep = 4;
							activity2.addRound(activity2.currentRound, "click, inside middle");
							Log.i(activity2.logTag, "phase_4() pseudo  phase == 4 onClick");
						}
					}
				}
				return;
		}
	}
}
