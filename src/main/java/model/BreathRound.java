/*
 * Keeps one breathing round both as session counters and as stored columns. update() copies the
 * counters into the columns, picks the pace from paceIndex and stamps the date; recalculate() then
 * derives breathHold and wholeTime. The full constructor loads a stored row as it is, without
 * recalculating.
 */
package model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One round of the exercise, as table_rounds stores it. The session fields are what MainActivity
 * fills while the round runs; update() turns them into the stored columns.
 */
public final class BreathRound {
    /**
     * Seconds of one breath for the pace setting pref_breathHowLong_ver32b (0 to 6).
     */
    public static final float[] PACE_SECONDS = {4.6f, 4.0f, 3.4f, 2.8f, 2.4f, 2.0f, 1.7f};

    public int id;
    public Date date;
    /** Seconds of the breathing phase. */
    public int breathHold;
    /** Breaths taken. */
    public int breathHowMuch;
    /** Seconds held after the exhale. */
    public int exhalationHowLong;
    /** Seconds of the recovery hold (column breahHoldHowLong). */
    public int breathHoldHowLong;
    /** The three phases together, in seconds. */
    public int wholeTime;
    /** Seconds of one breath, which recalculate() uses. */
    public float secondsPerBreath = PACE_SECONDS[3];
    /** The day of a round as the results pages key it. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /** Set once the round is saved. */
    public boolean counted;
    public int holdSeconds;
    public int breathIndex;
    public int paceIndex = 3;
    public int recoverySeconds;

    public BreathRound() {
        // A new round is dated now; update() stamps it again when the round is saved.
        date = new Date();
    }

    public BreathRound(int id, Date date, int breathHold, int breathHowMuch, int exhalationHowLong,
                       int breathHoldHowLong, int wholeTime) {
        this.id = id;
        this.date = date;
        this.breathHold = breathHold;
        this.breathHowMuch = breathHowMuch;
        this.exhalationHowLong = exhalationHowLong;
        this.breathHoldHowLong = breathHoldHowLong;
        this.wholeTime = wholeTime;
    }

    /**
     * Session values to stored columns: breathIndex counts the breaths (it reaches the set count as
     * the breathing ends), holdSeconds is the hold, recoverySeconds the recovery hold so far,
     * paceIndex the pace setting.
     */
    public void update() {
        breathHowMuch = breathIndex;
        exhalationHowLong = holdSeconds;
        breathHoldHowLong = recoverySeconds;
        // An out-of-range paceIndex keeps the previous secondsPerBreath instead of throwing; the
        // default 2.8 matches paceIndex 3.
        if (paceIndex >= 0 && paceIndex < PACE_SECONDS.length) {
            secondsPerBreath = PACE_SECONDS[paceIndex];
        }
        // The stored date is the moment of update, not the start of the round.
        date = new Date();
        recalculate();
    }

    /**
     * The derived columns: the breathing time from the breaths and their pace, and the whole
     * round.
     */
    public void recalculate() {
        // 30 breaths at pace 3 (2.8 s) give Math.round(84.0) = 84 s; at pace 4 (2.4 s) they give
        // 72 s.
        breathHold = Math.round(breathHowMuch * secondsPerBreath);
        // With a 90 s hold and a 15 s recovery, that round totals 84 + 90 + 15 = 189 s.
        wholeTime = breathHold + exhalationHowLong + breathHoldHowLong;
    }
}
