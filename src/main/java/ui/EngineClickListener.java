/*
 * Kind 0 hands off to the system speech settings; any other kind shows the installed engines in a
 * dialog, saves the picked engine's name and restarts speech with it.
 */
package ui;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import origo.swh.ActivitySetCoachTTS;

/**
 * The engine texts of ActivitySetCoachTTS: kind 0 opens the system's speech settings, kind 1 lists
 * the installed engines; the one chosen is stored under "pref_val_tts_engine" and started.
 */
public final class EngineClickListener implements View.OnClickListener {
    public final ActivitySetCoachTTS activity;
    public final int kind;

    public EngineClickListener(ActivitySetCoachTTS activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            activity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
            return;
        }
        List<TextToSpeech.EngineInfo> engines = activity.tts.getEngines();
        // labels is filled in engine order, so the dialog's which index maps straight back to the
        // same engine.
        String[] labels = new String[engines.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = engines.get(i).label;
        }
        new AlertDialog.Builder(activity).setItems(labels, (dialog, which) -> {
            // The stored and passed value is the engine's name, while the dialog shows its label.
            String engine = engines.get(which).name;
            activity.prefsEditor.putString("pref_val_tts_engine", engine);
            // apply writes in the background; initTts receives the name directly, so it does not
            // wait for the write.
            activity.prefsEditor.apply();
            activity.initTts(engine);
        }).show();
    }
}
