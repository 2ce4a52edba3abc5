/*
 * Runs when the speech engine finishes starting: hides the calibration area, stops on failure, and
 * otherwise builds the language rows on first success and selects a language.
 */
package ui;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import origo.swh.ActivitySetCoachTTS;
import origo.swh.R;

/**
 * The engine of ActivitySetCoachTTS is ready: the four language rows are built once (a tap on a
 * row chooses its language), then the stored language, or DEFAULT_INDEX, is chosen, which lists
 * its voices.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final ActivitySetCoachTTS activity;

    public TtsInitListener(ActivitySetCoachTTS activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        // Hidden before the status check, so the area goes away on failure as well.
        activity.findViewById(R.id.scroll_set_tts_calibration).setVisibility(View.GONE);
        if (status != TextToSpeech.SUCCESS) {
            Log.i(activity.logTag, "TTS init failed: " + status);
            // On failure no rows are built and nothing is selected.
            return;
        }
        // A later onInit on the same activity finds the rows present and only reselects, so no row
        // is added twice or given a second listener.
        if (activity.languageItems.isEmpty()) {
            ActivitySetCoachTTS.addLanguageItem(activity, R.id.row_num_0_languages, R.id.title_num_0_languages, R.id.subtitle_num_0_languages, R.id.radio_button_num_0_languages, 0);
            ActivitySetCoachTTS.addLanguageItem(activity, R.id.row_num_1_languages, R.id.title_num_1_languages, R.id.subtitle_num_1_languages, R.id.radio_button_num_1_languages, 1);
            ActivitySetCoachTTS.addLanguageItem(activity, R.id.row_num_2_languages, R.id.title_num_2_languages, R.id.subtitle_num_2_languages, R.id.radio_button_num_2_languages, 2);
            ActivitySetCoachTTS.addLanguageItem(activity, R.id.row_num_3_languages, R.id.title_num_3_languages, R.id.subtitle_num_3_languages, R.id.radio_button_num_3_languages, 3);
            for (Object item : activity.languageItems) {
                LanguageItem languageItem = (LanguageItem) item;
                // getDisplayName names the locale in the device's default language.
                languageItem.subtitle.setText(languageItem.locale.getDisplayName());
                // Each lambda captures its own languageItem, so a tap passes that row's index.
                languageItem.row.setOnClickListener(v -> activity.selectLanguage(languageItem.index));
            }
        }
        // A negative languageIndex means none is stored; e.g. -1 selects DEFAULT_INDEX, while 2
        // selects the third row.
        activity.selectLanguage(activity.languageIndex < 0 ? ActivitySetCoachTTS.DEFAULT_INDEX : activity.languageIndex);
    }
}
