/*
 * When run, checks the chosen voice in ActivitySetCoachTTS's list and scrolls to it; it is posted
 * so that the list has filled before the index is used.
 */
package jobs;

import origo.swh.ActivitySetCoachTTS;

/**
 * Posted to the voice list of ActivitySetCoachTTS (kind 1): once the list holds the voices, the
 * chosen one is checked and shown.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final ActivitySetCoachTTS activity;

    public ActionRunnable(int kind, ActivitySetCoachTTS activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.voicesList.setItemChecked(activity.selectedVoiceIndex, true);
        // Checking marks the row, and setSelection brings it into view.
        activity.voicesList.setSelection(activity.selectedVoiceIndex);
    }
}
