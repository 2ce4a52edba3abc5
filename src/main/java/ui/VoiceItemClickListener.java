/*
 * On a tap, records the tapped row's position, Voice and name on the activity, then lets
 * applyVoiceSettings act on them.
 */
package ui;

import android.speech.tts.Voice;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import origo.swh.ActivitySetCoachTTS;

/**
 * A tap on a voice of the list chooses it: the sample phrase is spoken with it and its name stored.
 */
public final class VoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivitySetCoachTTS activity;
    public final List voices;
    public final VoiceListAdapter adapter;

    public VoiceItemClickListener(ActivitySetCoachTTS activity, List voices, VoiceListAdapter adapter) {
        this.activity = activity;
        this.voices = voices;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedVoiceIndex = position;
        // position indexes voices directly, so voices must be in the same order as the adapter's
        // labels.
        activity.selectedVoice = (Voice) voices.get(position);
        activity.voiceName = activity.selectedVoice.getName();
        // Called last, after all three fields are set.
        activity.applyVoiceSettings();
    }
}
