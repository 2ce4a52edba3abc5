/*
 * Lets the user pick the coach's speech language and voice, then plays a sample phrase in that
 * voice. onCreate reads the saved language index and voice name, and initTts chooses an engine and
 * creates the TextToSpeech instance. selectLanguage filters the engine's voices down to the chosen
 * language, fills the voice list and picks a voice. applyVoiceSettings then speaks the sample and
 * saves the voice name. The tts, preferences, prefsEditor, languageIndex, voiceName and
 * selectedVoice fields are shared across these steps.
 */
package origo.swh;

import prefs.PreferenceHelper;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import jobs.ActionRunnable;

import ui.BaseActivity;
import ui.EngineClickListener;
import ui.LanguageItem;
import ui.ResultObserver;
import ui.TtsEngineProbeListener;
import ui.TtsInitListener;
import ui.VoiceItemClickListener;
import ui.VoiceListAdapter;

import locales.LocaleTables;

import tasks.ScrollToSelectionTask;

import text.TextFormatter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import origo.swh.views.AlwaysVisibleScrollView;

public final class ActivitySetCoachTTS extends BaseActivity {
    /**
     * Pitch and speech rate are fixed at 1.0, the engine's normal values, and are applied each
     * time a voice is set.
     */
    public final float pitch = 1.0F;
    public final float speechRate = 1.0F;
    public static final int DEFAULT_INDEX = 0;
    public final String logTag = "ActivitySetCoachLng";
    public TextToSpeech tts;
    public ListView voicesList;
    public AlwaysVisibleScrollView scrollLanguages;
    public Voice selectedVoice;
    /**
     * Position of the chosen voice within the filtered voice list of the current language, not
     * within all of the engine's voices.
     */
    public int selectedVoiceIndex;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Sample sentences that applyVoiceSettings picks by languageIndex, so their order must follow
     * the order of LocaleTables.coachLocales.
     */
    public final List breathPhrases = CollectionsKt.listOf(new String[]{"Inhale and exhale. I breathe every day.", "Einatmen und ausatmen. Ich atme jeden Tag.", "Вдох и выдох. Я дышу каждый день.", "Inhalo y exhalo. Respiro todos los días.", "Nádech a výdech. Dýchám každý den.", "Inspiro ed espiro. Respiro ogni giorno.", "Inspiro e expiro. Respiro todos os dias.", "Inspire et expire. Je respire chaque jour."});
    /**
     * -1 means no language chosen yet; onCreate replaces it with the saved value, which also
     * defaults to -1.
     */
    public int languageIndex = -1;
    public final ArrayList languageItems = new ArrayList();
    /**
     * Compared against Voice.getName() exactly, including case; matching voices get the default
     * label appended in the voice list.
     */
    public final Set knownVoiceNames = SetsKt.setOf(new String[]{"en-us-x-tpf-local", "en-us-x-iom-local", "de-de-x-deg-local", "de-de-x-nfh-local", "ru-ru-x-ruf-local", "ru-ru-x-dfc-local", "es-es-x-eef-local", "cs-CZ-language", "pt-PT-language", "fr-fr-x-frd-network", "it-it-x-itb-local"});
    /**
     * The voice name to preselect. If no voice of the chosen language has this name, the first
     * matching voice is used instead.
     */
    public String voiceName = "default_voice";
    public TextView enginePickerView;
    public TextView engineActivityView;

    /**
     * Reduces a locale to a lowercase language code so that voices and target locales can be
     * compared. For example, "EN" becomes "en", a three-letter code is replaced by its short form
     * from LocaleTables.languageCodesByIso3, and a three-letter code with no entry is returned
     * unchanged.
     */
    public static String languageCode(Locale locale) {
        String lowerCase = locale.getLanguage().toLowerCase(Locale.ROOT);
        // Three-letter codes are mapped to their short form when one is known
        if (lowerCase.length() == 3) {
            String shortCode = LocaleTables.languageCodesByIso3.get(lowerCase);
            return shortCode == null ? lowerCase : shortCode;
        }
        return lowerCase;
    }

    /**
     * Wraps one language row in a LanguageItem paired with the locale at the same index in
     * LocaleTables.coachLocales. The radio button is made non-interactive so that its checked
     * state comes only from selectLanguage. The stored index is what selectLanguage later searches
     * for when it scrolls to the row.
     */
    public static final void addLanguageItem(ActivitySetCoachTTS activitySetCoachTTS, int rowId, int titleId, int subtitleId, int radioButtonId, int index) {
        View row = activitySetCoachTTS.findViewById(rowId);
        RadioButton radioButton = activitySetCoachTTS.findViewById(radioButtonId);
        TextView titleView = activitySetCoachTTS.findViewById(titleId);
        TextView subtitleView = activitySetCoachTTS.findViewById(subtitleId);
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        radioButton.setFocusableInTouchMode(false);
        activitySetCoachTTS.languageItems.add(new LanguageItem(row, titleView, subtitleView, radioButton, LocaleTables.coachLocales.get(index), index));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_tts_lng);
        applyEdgeToEdge();
        Log.i("tts speak ", "onCreate start");
        // Preferences must be assigned before initTts runs, because initTts reads the saved engine
        // from them.
        this.preferences = PreferenceHelper.getPreferences(this);
        this.prefsEditor = PreferenceHelper.getPreferences(this).edit();
        this.voicesList = findViewById(R.id.list_view_set_voices);
        this.scrollLanguages = findViewById(R.id.scroll_set_languages);
        this.enginePickerView = findViewById(R.id.text_view_set_engine_picker);
        this.engineActivityView = findViewById(R.id.text_view_set_engine_aktivity);
        disableRadioButtons();
        this.languageIndex = this.preferences.getInt("pref_val_coach_lng_num_value", -1);
        String savedVoice = this.preferences.getString("pref_val_coach_lng_voice_value", "default_voice");
        this.voiceName = savedVoice;
        Log.i(this.logTag, "pref_val_coach Start TTS activity: lng=" + this.languageIndex + " locale=? voice=" + savedVoice);
        // A null argument lets initTts choose the engine from preferences or from the installed
        // engines.
        initTts(null);
        this.engineActivityView.setOnClickListener(new EngineClickListener(this, 0));
        this.enginePickerView.setOnClickListener(new EngineClickListener(this, 1));
        getOnBackPressedDispatcher().addCallback(this, new ResultObserver(this, 5));
        Log.i("tts speak ", "onCreate ready");
    }

    @Override
    public final void onDestroy() {
        // The engine is stopped and shut down to release its service binding. Exceptions are
        // swallowed so that super.onDestroy always runs.
        if (this.tts != null) {
            try {
                this.tts.stop();
                this.tts.shutdown();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    /**
     * Chooses the engine in this order: the argument, then the saved "pref_val_tts_engine", then
     * the engine named "com.google.android.tts" if it is installed, and otherwise null, which
     * makes TextToSpeech use the system default. Any earlier instance is shut down first so that
     * only one engine stays bound. Initialisation finishes asynchronously in TtsInitListener.
     */
    public final void initTts(String engineOverride) {
        String engineName;
        Log.i(this.logTag, "TTS ready Locale.getDefault:" + Locale.getDefault().getLanguage());
        findViewById(R.id.scroll_set_tts_calibration).setVisibility(View.VISIBLE);
        if (this.tts != null) {
            try {
                this.tts.stop();
                this.tts.shutdown();
            } catch (Exception ignored) {
            }
        }
        if (engineOverride != null) {
            Log.i(this.logTag, "TTS ready, engineOverride!=null engineOverride:".concat(engineOverride));
        } else {
            SharedPreferences sharedPreferences = this.preferences;
            String savedEngine = sharedPreferences != null ? sharedPreferences.getString("pref_val_tts_engine", null) : null;
            if (savedEngine == null) {
                // No saved engine: fall back to Google's engine if it is installed
                Object googleEngine = null;
                // A throwaway instance is used only to list the installed engines. The list is
                // taken before the probe is shut down, and the search runs over that list
                // afterwards.
                TextToSpeech probe = new TextToSpeech(this, new TtsEngineProbeListener(0));
                Iterator it = probe.getEngines().iterator();
                probe.shutdown();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (Objects.equals(((TextToSpeech.EngineInfo) next).name, "com.google.android.tts")) {
                            googleEngine = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                TextToSpeech.EngineInfo engineInfo = (TextToSpeech.EngineInfo) googleEngine;
                if (engineInfo != null) {
                    engineName = engineInfo.name;
                } else {
                    engineName = null;
                }
                engineOverride = engineName;
                Log.i(this.logTag, "TTS ready, engineOverride = null google:" + engineOverride);
            } else {
                engineOverride = savedEngine;
                Log.i(this.logTag, "TTS ready, engineOverride = null saved:".concat(engineOverride));
            }
        }
        Log.i(this.logTag, "initTts engine=" + engineOverride);
        this.tts = new TextToSpeech(this, new TtsInitListener(this), engineOverride);
    }

    /**
     * The four language radio buttons are made non-clickable and non-focusable, so touches can't
     * toggle them on their own; their state is changed only through setChecked.
     */
    public final void disableRadioButtons() {
        Iterator it = CollectionsKt.listOf(new RadioButton[]{findViewById(R.id.radio_button_num_0_languages), findViewById(R.id.radio_button_num_1_languages), findViewById(R.id.radio_button_num_2_languages), findViewById(R.id.radio_button_num_3_languages)}).iterator();
        while (it.hasNext()) {
            RadioButton radioButton = (RadioButton) it.next();
            radioButton.setClickable(false);
            radioButton.setFocusable(false);
            radioButton.setFocusableInTouchMode(false);
        }
    }

    /**
     * Marks the row at index as the only checked one and keeps the engine's voices whose language
     * code equals that of coachLocales[index]. It then preselects the voice named voiceName,
     * builds the list labels and speaks the sample, and finally saves the language index. It
     * requires tts to exist and index to be valid for both languageItems and coachLocales.
     */
    public final void selectLanguage(int index) {
        Object found;
        String suffix;
        this.languageIndex = index;
        Iterator it = this.languageItems.iterator();
        while (it.hasNext()) {
            ((LanguageItem) it.next()).radioButton.setChecked(false);
        }
        ((LanguageItem) this.languageItems.get(index)).radioButton.setChecked(true);
        Locale locale = LocaleTables.coachLocales.get(index);
        // getVoices can return null, for example before the engine is ready; the list then stays
        // empty and the "no voices" branch runs.
        Set voices = this.tts.getVoices();
        List matchingVoices = CollectionsKt.emptyList();
        if (voices != null) {
            matchingVoices = new ArrayList();
            for (Object obj : voices) {
                Locale voiceLocale = ((Voice) obj).getLocale();
                String voiceLanguageCode = languageCode(voiceLocale);
                String targetLanguageCode = languageCode(locale);
                Log.i(this.logTag, "l1:" + voiceLanguageCode + " l2:" + targetLanguageCode);
                if (voiceLanguageCode.equals(targetLanguageCode)) {
                    matchingVoices.add(obj);
                }
            }
        }
        if (!matchingVoices.isEmpty()) {
            Iterator voiceIterator = matchingVoices.iterator();
            // Linear search for voiceName. For matching voices [a, b, c] with a saved name of b, i
            // ends as 1; with no match it becomes -1 and is then clamped to 0, so the first voice
            // is chosen.
            int i = 0;
            while (true) {
                if (!voiceIterator.hasNext()) {
                    i = -1;
                    break;
                } else if (Objects.equals(((Voice) voiceIterator.next()).getName(), this.voiceName)) {
                    break;
                } else {
                    i++;
                }
            }
            this.selectedVoiceIndex = i;
            if (i < 0) {
                this.selectedVoiceIndex = 0;
            }
            // Posted so that it runs on the UI thread after the current pass, by which time
            // selectedVoiceIndex is already set.
            this.voicesList.post(new ActionRunnable(1, this));
            this.selectedVoice = (Voice) matchingVoices.get(this.selectedVoiceIndex);
            String defaultLabel = getString(R.string.set_voice_default);
            ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(matchingVoices, 10));
            Iterator labelIterator = matchingVoices.iterator();
            int position = 0;
            while (labelIterator.hasNext()) {
                Object next = labelIterator.next();
                int nextPosition = position + 1;
                // position only becomes negative after an int overflow, which would need more than
                // Integer.MAX_VALUE voices.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Voice voice = (Voice) next;
                String name = voice.getName();
                // Recommended voices are marked with the default label
                if (this.knownVoiceNames.contains(name)) {
                    suffix = TextFormatter.wrap(" (", defaultLabel, ")");
                } else {
                    suffix = "";
                }
                // Labels are numbered from zero with two digits, so position 3 gives "03",
                // followed by the voice's locale and the suffix.
                String number = String.format("%02d", position);
                labels.add(number + " " + voice.getLocale() + " " + suffix);
                position = nextPosition;
            }
            VoiceListAdapter voiceListAdapter = new VoiceListAdapter(this, labels);
            this.voicesList.setAdapter(voiceListAdapter);
            this.voicesList.setOnItemClickListener(new VoiceItemClickListener(this, matchingVoices, voiceListAdapter));
        } else {
            // With no matching voice, the list shows a single message row, and clearing
            // selectedVoice makes applyVoiceSettings do nothing.
            this.voicesList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, CollectionsKt.listOf(getString(R.string.set_tts_no_voices_found))));
            this.selectedVoice = null;
        }
        applyVoiceSettings();
        // Finds the LanguageItem whose stored index matches, rather than relying on list position,
        // to scroll it into view.
        Iterator itemIterator = this.languageItems.iterator();
        while (true) {
            if (!itemIterator.hasNext()) {
                found = null;
                break;
            }
            found = itemIterator.next();
            if (((LanguageItem) found).index == index) {
                break;
            }
        }
        LanguageItem languageItem = (LanguageItem) found;
        if (languageItem != null) {
            this.scrollLanguages.post(new ScrollToSelectionTask(languageItem, 2, this));
        }
        // The language index is saved even when no voice matched, so reopening the screen restores
        // that language.
        this.prefsEditor.putInt("pref_val_coach_lng_num_value", this.languageIndex);
        this.prefsEditor.apply();
        Log.i(this.logTag, "pref_val_coach_lng_num_value: " + this.languageIndex);
    }

    /**
     * Applies the selected voice at the fixed pitch and rate and speaks the sample phrase for
     * languageIndex. QUEUE_FLUSH drops any sample still playing. Saves the name the engine reports
     * from getVoice(), which may differ from the requested voice if the engine substituted one.
     */
    public final void applyVoiceSettings() {
        if (this.selectedVoice == null) {
            return;
        }
        this.tts.setVoice(this.selectedVoice);
        this.tts.setPitch(this.pitch);
        this.tts.setSpeechRate(this.speechRate);
        this.tts.speak((CharSequence) this.breathPhrases.get(this.languageIndex), TextToSpeech.QUEUE_FLUSH, null, null);
        this.prefsEditor.putString("pref_val_coach_lng_voice_value", this.tts.getVoice().getName());
        this.prefsEditor.apply();
        Log.i(this.logTag, "pref_val_coach_lng_voice_value: " + this.tts.getVoice().getName());
    }
}
