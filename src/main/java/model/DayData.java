/*
 * Holds per-day rounds and hold statistics for the Summary chart, plus a static formatter for
 * seconds as hours, minutes and seconds.
 */
package model;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One day of the Summary chart: its rounds, and the average and longest exhale hold in seconds.
 */
public final class DayData {
    public final ArrayList<BreathRound> roundList = new ArrayList<>();
    public float averageDuration;
    public int maxDuration;

    /**
     * Seconds as h:mm:ss; 3725 gives "1:02:05".
     */
    public static String formatTime(int seconds) {
        // Hours are not capped, so 90000 gives "25:00:00"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
