/*
 * Tests ActivitySetCoachTTS with Robolectric's TextToSpeech shadow as the engine. Voices are
 * registered with the shadow, and engines are made visible by resolving the TTS service intent in
 * the shadow package manager, both before the screen opens. open() reports a successful init
 * through the shadow's listener and idles so the screen can fill its voice list. The tests check
 * which voices each language row lists, what sample is spoken, which voice and engine are stored
 * in preferences, and that a reopened screen restores them.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The coach voice screen; Robolectric's TextToSpeech shadow is the engine. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetCoachTTSTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static void voice(String name, Locale locale) {
        // Registered on the shadow class, so the voice is offered by the engine of any screen
        // opened later in the same test.
        ShadowTextToSpeech.addVoice(new Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
    }

    private static void installEngine(String name) {
        // The package manager resolves the TTS service intent to this service, which is how the
        // engine is listed; its label is the package name, so that is the text the engine picker
        // shows.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name;
        info.serviceInfo.name = name + ".Service";
        info.serviceInfo.nonLocalizedLabel = name;
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
    }

    /** Opens the screen; the engine then reports that it is ready. */
    private static ActivitySetCoachTTS open() {
        ActivitySetCoachTTS coach = Robolectric.buildActivity(ActivitySetCoachTTS.class).setup().get();
        // Calling the init listener with SUCCESS lets the screen carry on as if the engine had
        // started; the idle runs what it posts.
        shadowOf(coach.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return coach;
    }

    private static String requestedEngine(ActivitySetCoachTTS coach) {
        // mRequestedEngine is the framework field holding the engine package given to the
        // TextToSpeech constructor; it is null when none was given.
        return ReflectionHelpers.getField(coach.tts, "mRequestedEngine");
    }

    private static boolean checked(ActivitySetCoachTTS coach, int radio) {
        return ((RadioButton) coach.findViewById(radio)).isChecked();
    }

    @Test
    public void germanRowListsTheGermanVoicesSpeaksTheSampleAndStoresTheChoice() {
        voice("de-de-x-deg-local", Locale.GERMANY);
        voice("de-de-x-nfh-local", Locale.GERMANY);
        voice("en-us-x-tpf-local", Locale.US);
        ActivitySetCoachTTS coach = open();
        // The second language row selects German: its radio button is checked, the first row's is
        // cleared, only the two German voices are listed, and the German sample sentence is
        // spoken.
        coach.findViewById(R.id.row_num_1_languages).performClick();
        assertTrue(checked(coach, R.id.radio_button_num_1_languages));
        assertFalse(checked(coach, R.id.radio_button_num_0_languages));
        assertEquals(2, coach.voicesList.getAdapter().getCount());
        assertEquals("Einatmen und ausatmen. Ich atme jeden Tag.", shadowOf(coach.tts).getLastSpokenText());

        // Picking item 1 sets that voice on the engine and stores the row index 1 and the voice
        // name.
        shadowOf(coach.voicesList).performItemClick(1);
        String chosen = coach.selectedVoice.getName();
        assertEquals("de", coach.selectedVoice.getLocale().getLanguage());
        assertEquals(chosen, shadowOf(coach.tts).getCurrentVoice().getName());
        assertEquals(1, prefs.getInt("pref_val_coach_lng_num_value", -1));
        assertEquals(chosen, prefs.getString("pref_val_coach_lng_voice_value", null));

        // A new screen restores the row, the voice and checked position 1 from those preferences.
        ActivitySetCoachTTS reopened = open();
        assertTrue(checked(reopened, R.id.radio_button_num_1_languages));
        assertEquals(chosen, reopened.selectedVoice.getName());
        assertEquals(1, reopened.voicesList.getCheckedItemPosition());
    }

    @Test
    public void theEngineIsTheStoredOneElseGoogleElseTheDefault() {
        // With no engine installed and none stored, no engine is requested, so the system default
        // is used.
        assertNull(requestedEngine(open()));

        installEngine("com.other.tts");
        installEngine("com.google.android.tts");
        ActivitySetCoachTTS coach = open();
        // With two engines installed and none stored, com.google.android.tts is requested over the
        // other one.
        assertEquals("com.google.android.tts", requestedEngine(coach));

        coach.engineActivityView.performClick();
        // The engine row opens the system TTS settings by its action.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(coach).getNextStartedActivity().getAction());

        coach.enginePickerView.performClick();
        ListView engines = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The test does not rely on the dialog's order, so the other engine's index is worked out
        // from the first item's text.
        int other = engines.getAdapter().getItem(0).toString().equals("com.other.tts") ? 0 : 1;
        shadowOf(engines).performItemClick(other);
        // The choice is stored, applied to the current engine, and used again when the screen is
        // reopened.
        assertEquals("com.other.tts", prefs.getString("pref_val_tts_engine", null));
        assertEquals("com.other.tts", requestedEngine(coach));
        assertEquals("com.other.tts", requestedEngine(open()));
    }

    @Test
    public void voicesMatchOnTheLanguageAloneThreeLetterCodesIncluded() {
        // The German row must match the de-DE, de-AT and three-letter deu voices on language alone
        // and leave out gsw and English, which gives 3 items.
        voice("de-de-x-deg-local", Locale.GERMANY);
        voice("de-at-x-local", new Locale("de", "AT"));
        voice("deu-x-local", new Locale("deu", "DEU"));
        voice("gsw-x-local", new Locale("gsw", "CH"));
        voice("en-us-x-tpf-local", Locale.US);
        ActivitySetCoachTTS coach = open();
        // English by default; a recommended voice is marked.
        assertEquals(1, coach.voicesList.getAdapter().getCount());
        assertTrue(coach.voicesList.getAdapter().getItem(0).toString().endsWith("(" + coach.getString(R.string.set_voice_default) + ")"));

        coach.findViewById(R.id.row_num_1_languages).performClick();
        assertEquals(3, coach.voicesList.getAdapter().getCount());

        // No Russian voice: the list says so and nothing is spoken.
        shadowOf(coach.tts).clearLastSpokenText();
        coach.findViewById(R.id.row_num_2_languages).performClick();
        assertEquals(coach.getString(R.string.set_tts_no_voices_found), coach.voicesList.getAdapter().getItem(0));
        // When no voice matches, none is selected.
        assertNull(coach.selectedVoice);
        assertNull(shadowOf(coach.tts).getLastSpokenText());
    }
}
