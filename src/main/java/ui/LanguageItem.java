/*
 * Bundles one row's views with the locale it stands for and its index, so listeners can set the
 * subtitle, scroll to the row and select by index.
 */
package ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * One language row of ActivitySetCoachTTS: its views, its locale and its place in
 * LocaleTables.coachLocales.
 */
public final class LanguageItem {
    /**
     * Its top edge is the scroll target of ScrollToSelectionTask, and it takes the tap that
     * selects the language.
     */
    public final View row;
    public final TextView title;
    public final TextView subtitle;
    public final RadioButton radioButton;
    public final Locale locale;
    /**
     * Passed to selectLanguage when the row is tapped.
     */
    public final int index;

    public LanguageItem(View row, TextView title, TextView subtitle, RadioButton radioButton, Locale locale, int index) {
        this.row = row;
        this.title = title;
        this.subtitle = subtitle;
        this.radioButton = radioButton;
        this.locale = locale;
        this.index = index;
    }
}
