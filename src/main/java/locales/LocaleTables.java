/*
 * Builds two fixed lookup tables when the class loads. One lists the coach's locales by index. The
 * other maps three-letter ISO 639-2 language codes, in both their bibliographic and terminology
 * forms, to two-letter ISO 639-1 codes, so that a voice's language can be compared with a coach
 * locale's.
 */
package locales;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The coach's languages for ActivitySetCoachTTS, in the order of its sample phrases and language
 * rows (0 English, 1 German, 2 Russian, 3 Spanish, as pref_talk_lng), and the three-letter codes
 * that some engines give their voices, mapped to the two-letter ones.
 */
public final class LocaleTables {
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing throws; entries 4 to 7 follow
     * the four rows named above.
     */
    public static final List<Locale> coachLocales = Arrays.asList(new Locale("en", "US"), new Locale("de", "DE"),
            new Locale("ru", "RU"), new Locale("es", "ES"), new Locale("cs", "CZ"), new Locale("it", "IT"),
            new Locale("pt", "PT"), new Locale("fr", "FR"));

    public static final Map<String, String> languageCodesByIso3 = new HashMap<>();

    static {
        languageCodesByIso3.put("eng", "en");
        languageCodesByIso3.put("deu", "de");
        // Both three-letter forms are mapped: "deu" and "ger" each give "de", as do the Czech and
        // French pairs below.
        languageCodesByIso3.put("ger", "de");
        languageCodesByIso3.put("rus", "ru");
        languageCodesByIso3.put("spa", "es");
        languageCodesByIso3.put("ces", "cs");
        languageCodesByIso3.put("cze", "cs");
        languageCodesByIso3.put("ita", "it");
        languageCodesByIso3.put("por", "pt");
        languageCodesByIso3.put("fra", "fr");
        languageCodesByIso3.put("fre", "fr");
    }
}
