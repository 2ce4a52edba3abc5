/*
 * Shows the voice labels with the platform's single-choice row, a checkable text line whose mark
 * follows the list's choice mode.
 */
package ui;

import java.util.ArrayList;

import android.widget.ArrayAdapter;

import origo.swh.ActivitySetCoachTTS;

/**
 * The voices of the chosen language, one single-choice row each; the list checks the chosen one.
 */
public final class VoiceListAdapter extends ArrayAdapter<String> {

    public VoiceListAdapter(ActivitySetCoachTTS activity, ArrayList<String> labels) {
        super(activity, android.R.layout.simple_list_item_single_choice, labels);
    }
}
