/*
 * Runs one step of a breathing session each time it is posted, reading and writing MainActivity's
 * fields directly instead of holding its own state. Each tick recomputes elapsed time from
 * sessionStartMillis, then tests the whole part of phaseState in order: idle entry, the prepare
 * countdown, the three tick methods on MainActivity, and the pause or finish step. Start times
 * such as prepareStartMillis and breathStartMillis are stored as values of that elapsed clock and
 * later compared with elapsedMillis. A finished session resets the activity to idle, starts
 * ActivityResume or ActivityStars, and ends the repost loop through stopRequested.
 */
package app.breathing;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import audio.BackgroundMusicPlayer;
import origo.swh.ActivityResume;
import origo.swh.ActivityStars;
import origo.swh.MainActivity;

/**
 * The session tick, MainActivity's timerRunnable: every 200 ms it runs the prepare phase (0), the
 * breathing, hold and countdown ticks (1 to 3), and the pause between rounds or the finish (4).
 */
public final class SessionTick implements Runnable {
    /**
     * Every value the tick uses lives on this activity, so MainActivity's own methods and this
     * Runnable share one set of fields, and the handler runs each tick on its looper's thread.
     */
    public final MainActivity mainActivity;

    public SessionTick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        // Set to true on every tick, so it is true from the first tick of any session onward.
        mainActivity.soundsReady = true;

        // Elapsed time is recomputed from the clock on every tick rather than added up in 200 ms
        // steps, so a late tick does not shift the phase boundaries.
        long millisSinceStart = System.currentTimeMillis() - mainActivity.sessionStartMillis;
        mainActivity.elapsedMillis = millisSinceStart;

        // -1 is the idle state. The first tick enters prepare and records the current
        // elapsed time as its start.
        if (((int) mainActivity.phaseState) == -1) {
            mainActivity.prepareStartMillis = millisSinceStart;
            mainActivity.phaseState = 0.0f;
        }

        // phaseState is a float and every test here truncates it, so only its whole part selects
        // the phase.
        if (((int) mainActivity.phaseState) == 0) {
            // The views, colors and vibration below change only when advanceStateIfWhole returns
            // true, while the counter update and the end-of-prepare test run on every prepare tick
            // regardless.
            if (mainActivity.advanceStateIfWhole()) {
                View view = mainActivity.timerLayout;
                Intrinsics.checkNotNull(view);
                view.setVisibility(View.INVISIBLE);
                View view2 = mainActivity.roundLayout;
                Intrinsics.checkNotNull(view2);
                view2.setVisibility(View.INVISIBLE);
                int resolvedColor = MainActivity.themeColor(mainActivity, 2130904189);
                TextView textView = mainActivity.textView_counter;
                // A null counter view makes Intrinsics throw UninitializedPropertyAccessException,
                // and the throw null after it is never reached. The same pattern guards soundPool
                // and textView_counter throughout.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_counter");
                    throw null;
                }
                textView.setTextColor(resolvedColor);
                TextView textView2 = mainActivity.titleText;
                Intrinsics.checkNotNull(textView2);
                textView2.setText(mainActivity.getString(2131820818));
                TextView textView3 = mainActivity.subtitleText;
                Intrinsics.checkNotNull(textView3);
                textView3.setText(mainActivity.getString(2131820817));
                if (mainActivity.vibrationEnabled) {
                    mainActivity.vibratePattern(mainActivity.vibrationPatternHalf);
                }
            }
            // The counter text and both cue sounds depend on shouldAnnounce, but the prepare end
            // test below does not, so prepare can still end on a tick that announces nothing.
            if (mainActivity.shouldAnnounce()) {
                // The millisecond difference is cast to int before dividing. For example,
                // 12_500 ms since prepareStartMillis gives 12 s, so a 30 s prepare shows 18.
                int elapsedSeconds = (int) (mainActivity.elapsedMillis - mainActivity.prepareStartMillis) / 1000;
                // The counter can show 0 on the tick that ends prepare. With a 30 s prepare, at
                // 30_100 ms past prepareStartMillis elapsedSeconds is 30, the counter shows 0, and
                // the test below ends the phase in the same tick.
                long remainingSeconds = (int) mainActivity.prepareDurationSeconds - elapsedSeconds;
                TextView textView4 = mainActivity.textView_counter;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_counter");
                    throw null;
                }
                textView4.setText(String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Long.valueOf(remainingSeconds)}, 1)));

                // The reserve sound plays only when exactly 3 seconds remain, the prepare
                // duration exceeds 10 s, and speech is enabled.
                if (mainActivity.prepareDurationSeconds - elapsedSeconds == 3 && mainActivity.prepareDurationSeconds > 10 && mainActivity.speechEnabled) {
                    SoundPool soundPool = mainActivity.soundPool;
                    if (soundPool == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                        throw null;
                    }
                    soundPool.play(mainActivity.reserveSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                // elapsedSeconds stays 1 from 1_000 to 1_999 ms, so this check, like the 3 s check
                // above, passes on every announcing tick within that second.
                if (elapsedSeconds == 1 && mainActivity.speechEnabled) {
                    SoundPool soundPool2 = mainActivity.soundPool;
                    if (soundPool2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                        throw null;
                    }
                    soundPool2.play(mainActivity.countdownSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
            // For example, a 30 s prepare started at 2_000 ms ends once elapsedMillis
            // passes 32_000.
            if (mainActivity.elapsedMillis > mainActivity.prepareDurationSeconds * 1000 + mainActivity.prepareStartMillis) {
                // breathStartMillis takes the elapsed time at which prepare ended, and phaseState
                // 1 hands the following ticks to tickBreathPhase.
                mainActivity.resetTimers();
                mainActivity.breathStartMillis = mainActivity.elapsedMillis;
                mainActivity.phaseState = 1.0f;
            }
        }

        // These are separate ifs, not else-ifs. A phase that advances phaseState lets the
        // next phase run in the same tick. For example, prepare switching to 1 runs
        // tickBreathPhase at once, without waiting another 200 ms.
        if (((int) mainActivity.phaseState) == 1) {
            MainActivity.tickBreathPhase(mainActivity);
        }
        if (((int) mainActivity.phaseState) == 2) {
            MainActivity.tickHoldPhase(mainActivity);
        }
        if (((int) mainActivity.phaseState) == 3) {
            MainActivity.tickCountdown(mainActivity);
        }

        // Read once here because the finish branch removes callbacks from it and the end of run
        // reposts through it.
        Handler handler = mainActivity.handler;
        if (((int) mainActivity.phaseState) == 4) {
            // With a negative pause the last-round test below is never reached, so phase 4 always
            // loops straight back to 1 and never finishes the session here.
            long pauseSeconds = mainActivity.roundPauseSeconds;
            // A negative pause skips the pause entirely and returns straight to phase 1.
            if (pauseSeconds < 0) {
                mainActivity.phaseState = 1.0f;
                // phaseStep gets 4 here, as it does when a normal pause ends, so both ways into
                // phase 1 leave the same marker.
                mainActivity.phaseStep = 4;
            } else {
                int roundsTotal = mainActivity.roundsTotal;
                int currentRound = mainActivity.roundIndex;
                // The session ends only after the last round. A total of 10 never ends
                // here.
                if (roundsTotal == currentRound && roundsTotal != 10) {
                    Log.i(mainActivity.logTag, "stopExercises");
                    // With backPressBlocked set, the full stop runs: idle UI, pending ticks
                    // removed, round recorded, music stopped, sounds played, rounds cleared and
                    // ActivityResume started. Otherwise only the next screen is started. Both
                    // paths then share the reset to idle below.
                    if (mainActivity.backPressBlocked) {
                        mainActivity.updateIdleUi();
                        handler.removeCallbacks(mainActivity.timerRunnable);
                        // removeCallbacks above runs before this tick reposts itself, so without
                        // the flag the repost at the end of run would keep the session ticking.
                        mainActivity.stopRequested = true;
                        if (mainActivity.phaseState >= 1.0f) {
                            mainActivity.addRound(mainActivity.currentRound, "finish >= 1 phaze");
                        }
                        // Music stops only when backgroundCase is positive, and then
                        // backgroundPlayer must be non-null or checkNotNull throws.
                        if (mainActivity.backgroundCase > 0) {
                            BackgroundMusicPlayer musicPlayer = mainActivity.backgroundPlayer;
                            Intrinsics.checkNotNull(musicPlayer);
                            musicPlayer.stopPlayback();
                        }
                        if (mainActivity.couchBreathEnabled) {
                            // For example, a holdSeconds of 150 fails every test but the second
                            // and plays countdownEndSoundId.
                            int holdSeconds = mainActivity.maxRoundDuration();
                            // At most one hold sound plays, chosen by bracket: 90–119,
                            // 120–179, 180–239, 240–299, or 300 and above. Below 90
                            // seconds, none plays.
                            if (holdSeconds >= 90 && holdSeconds < 120) {
                                SoundPool soundPool = mainActivity.soundPool;
                                if (soundPool == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                    throw null;
                                }
                                soundPool.play(mainActivity.countdownStartSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                            if (holdSeconds >= 120 && holdSeconds < 180) {
                                SoundPool soundPool = mainActivity.soundPool;
                                if (soundPool == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                    throw null;
                                }
                                soundPool.play(mainActivity.countdownEndSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                            if (holdSeconds >= 180 && holdSeconds < 240) {
                                SoundPool soundPool = mainActivity.soundPool;
                                if (soundPool == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                    throw null;
                                }
                                soundPool.play(mainActivity.prepareStartSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                            if (holdSeconds >= 240 && holdSeconds < 300) {
                                SoundPool soundPool = mainActivity.soundPool;
                                if (soundPool == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                    throw null;
                                }
                                soundPool.play(mainActivity.prepareEndSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                            if (holdSeconds >= 300) {
                                SoundPool soundPool = mainActivity.soundPool;
                                if (soundPool == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                    throw null;
                                }
                                soundPool.play(mainActivity.holdPromptSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                        // Only this branch empties rounds; the branch without backPressBlocked
                        // leaves it as it is.
                        mainActivity.rounds.clear();
                        SoundPool soundPool = mainActivity.soundPool;
                        if (soundPool == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                            throw null;
                        }
                        soundPool.play(mainActivity.finishSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        // ActivityResume is started after the finish sound is queued, and this
                        // tick still runs to its end and reposts before stopRequested cancels that
                        // post.
                        mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), ActivityResume.class));
                    } else {
                        int sessionCount = mainActivity.launchCounter;
                        // Within 11..149 only 98 is a multiple of 98. The count is
                        // incremented after showing the screen so the next finish does not
                        // show it again.
                        if (sessionCount % 98 == 0 && sessionCount > 10 && sessionCount < 150) {
                            mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), ActivityStars.class));
                            mainActivity.launchCounter++;
                        } else {
                            mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), ActivityResume.class));
                        }
                    }
                    // Both branches reset to idle with all phase timestamps zeroed.
                    mainActivity.phaseState = -1.0f;
                    // With roundIndex back at 0, a later phase 4 finishes only once roundIndex
                    // equals roundsTotal again, or at once if roundsTotal is 0.
                    mainActivity.roundIndex = 0;
                    mainActivity.prepareStartMillis = 0L;
                    mainActivity.breathStartMillis = 0L;
                    mainActivity.roundStartMillis = 0L;
                    mainActivity.holdStartMillis = 0L;
                    mainActivity.backPressBlocked = false;
                } else {
                    // Not the last round, so this is the pause between rounds. The titles change
                    // only when advanceStateIfWhole returns true, and the counter and end test run
                    // on every tick of the pause.
                    if (mainActivity.advanceStateIfWhole()) {
                        TextView textView5 = mainActivity.subtitleText;
                        Intrinsics.checkNotNull(textView5);
                        textView5.setText(mainActivity.getString(2131820826));
                        TextView textView6 = mainActivity.titleText;
                        Intrinsics.checkNotNull(textView6);
                        textView6.setText(mainActivity.getString(2131820825));
                        Log.i(mainActivity.logTag, "phase_4()... begin");
                    }

                    // For example, breathSecondsFactor 3 gives 1_500 ms. A 15 s pause that started
                    // at 60_000 then ends at 76_500, and at 70_000 the counter shows 6.
                    int reserveDelayMillis = (int) (mainActivity.breathSecondsFactor * 500);
                    // The guard compares total session time with reserveDelayMillis, not time
                    // since the pause began, so with breathSecondsFactor 3 it passes once the
                    // session is past 1_500 ms.
                    if (mainActivity.elapsedMillis > reserveDelayMillis && mainActivity.shouldAnnounce()) {
                        Log.i(mainActivity.logTag, "phase_4()... nw sec");
                        // Uses the same end time as the test that leaves the pause, and the long
                        // division truncates, so the counter shows 0 through the last second
                        // before the next round starts.
                        long countdownEndMillis = (mainActivity.roundPauseSeconds * 1000) + mainActivity.roundPauseStartMillis + reserveDelayMillis;
                        long nowMillis = mainActivity.elapsedMillis;
                        long currentCountdownSeconds = (countdownEndMillis - nowMillis) / 1000;
                        TextView textView7 = mainActivity.textView_counter;
                        if (textView7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textView_counter");
                            throw null;
                        }
                        textView7.setText(String.format(Locale.US, "%d", Arrays.copyOf(new Object[]{Integer.valueOf((int) currentCountdownSeconds)}, 1)));

                        long pauseSecondsNow = mainActivity.roundPauseSeconds;
                        // A pause under 1 s only logs and never plays the warning sound.
                        if (pauseSecondsNow < 1) {
                            Log.i(mainActivity.logTag, "phase_4() xxxxxx");
                        } else if ((pauseSecondsNow * 1000) - nowMillis <= 0 || ((int) ((pauseSecondsNow * 1000) - nowMillis)) / 1000 != 0 || !mainActivity.speechEnabled) {
                            Log.i(mainActivity.logTag, "phase_4() xxxxxx");
                        } else {
                            Log.i(mainActivity.logTag, "phase_4()... nw sec will_breath");
                            SoundPool soundPool3 = mainActivity.soundPool;
                            if (soundPool3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                                throw null;
                            }
                            soundPool3.play(mainActivity.warningSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                    // After the pause the next round starts at phase 1, with phaseStep
                    // recording 4.
                    if (mainActivity.elapsedMillis > (mainActivity.roundPauseSeconds * 1000) + mainActivity.roundPauseStartMillis + reserveDelayMillis) {
                        Log.i(mainActivity.logTag, "phase_4()... more");
                        mainActivity.breathStartMillis = mainActivity.elapsedMillis;
                        mainActivity.resetTimers();
                        // The round just finished is recorded when its pause ends. The last round
                        // is recorded only in the finish branch above, and only with
                        // backPressBlocked set.
                        mainActivity.addRound(mainActivity.currentRound, "run end phase 4");
                        mainActivity.playPhaseSound(4);
                        mainActivity.phaseState = 1.0f;
                        mainActivity.phaseStep = 4;
                    }
                }
            }
        }

        // The order matters here. The tick always reposts itself first, and then cancels
        // that same post if stopRequested was set during this tick, so a finished
        // session stops after it. The flag is cleared afterwards so the next session's
        // first repost is not cancelled.
        handler.postDelayed(this, 200L);
        if (mainActivity.stopRequested) {
            handler.removeCallbacks(this);
        }
        mainActivity.stopRequested = false;
        return;
    }
}
