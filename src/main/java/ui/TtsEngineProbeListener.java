/*
 * An init listener that ignores the outcome, for an engine used only to read the engine list.
 */
package ui;

import android.speech.tts.TextToSpeech;

/**
 * The listener of the probe engine that ActivitySetCoachTTS makes only to list the installed
 * engines (kind 0); the probe speaks nothing, so its start needs no answer.
 */
public final class TtsEngineProbeListener implements TextToSpeech.OnInitListener {
    public final int kind;

    public TtsEngineProbeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onInit(int status) {
    }
}
