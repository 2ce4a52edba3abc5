/*
 * Shows seven theme choices, each with a radio button and a tappable frame. onCreate reads
 * "pref_theme", gives each radio button a ThemeCheckedListener that knows the whole button list
 * and its own position, and then checks the button for the saved theme. Each frame gets a
 * ThemeClickListener with index 0 to 6. previewTheme stores the theme to preview and opens
 * ActivityPreview for a result.
 */
package origo.swh;

import prefs.PreferenceHelper;

import kotlin.collections.CollectionsKt;

import ui.BaseActivity;
import ui.ThemeCheckedListener;
import ui.ThemeClickListener;
import ui.ThemeBackCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import java.util.List;

public final class ActivitySetThema extends BaseActivity{
    /**
     * The theme read on opening, DEFAULT_INDEX when "pref_theme" is unset. Valid values are 0
     * to 6, one per theme radio button. A stored value outside that range leaves every button
     * unchecked.
     */
    public int themeIndex = 3;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_thema);
        applyEdgeToEdge();

        prefs = PreferenceHelper.getPreferences(this);
        prefsEditor = PreferenceHelper.getPreferences(this).edit();

        // The unset default here is DEFAULT_INDEX (0), so the initial value of 3 on the field is
        // always overwritten before it is used.
        themeIndex = prefs.getInt("pref_theme", DEFAULT_INDEX);

        List themeRadioButtons = CollectionsKt.listOf(new RadioButton[]{
                findViewById(R.id.radio_button_theme_01),
                findViewById(R.id.radio_button_theme_02),
                findViewById(R.id.radio_button_theme_03),
                findViewById(R.id.radio_button_theme_04),
                findViewById(R.id.radio_button_theme_05),
                findViewById(R.id.radio_button_theme_06),
                findViewById(R.id.radio_button_theme_07)
        });

        int position = 0;
        for (Object themeRadioButton: themeRadioButtons) {
            ((RadioButton) themeRadioButton).setOnCheckedChangeListener(new ThemeCheckedListener(themeRadioButtons, this, position));
            position ++;
        }

        // Checked state is set after the listeners are attached, so setChecked(true) on the saved
        // theme's button fires its ThemeCheckedListener; buttons already unchecked produce no
        // change event.
        int selectedIndex = themeIndex;
        List listOfRadios = CollectionsKt.listOf(new RadioButton[]{
                findViewById(R.id.radio_button_theme_01),
                findViewById(R.id.radio_button_theme_02),
                findViewById(R.id.radio_button_theme_03),
                findViewById(R.id.radio_button_theme_04),
                findViewById(R.id.radio_button_theme_05),
                findViewById(R.id.radio_button_theme_06),
                findViewById(R.id.radio_button_theme_07)});

        int index = 0;
        for (Object radio: listOfRadios) {
            ((RadioButton) radio).setChecked(index == selectedIndex);
            index ++;
        }

        // Two back callbacks are registered. The dispatcher offers a back press first to the most
        // recently added enabled one, which is the one created later with argument 1.
        getOnBackPressedDispatcher().addCallback(this, new ThemeBackCallback(this, 0));

        FrameLayout buttonTheme01 = findViewById(R.id.button_theme_01);
        buttonTheme01.setOnClickListener(new ThemeClickListener(this, 0));
        FrameLayout buttonTheme02 = findViewById(R.id.button_theme_02);
        buttonTheme02.setOnClickListener(new ThemeClickListener(this, 1));
        FrameLayout buttonTheme03 = findViewById(R.id.button_theme_03);
        buttonTheme03.setOnClickListener(new ThemeClickListener(this, 2));
        FrameLayout buttonTheme04 = findViewById(R.id.button_theme_04);
        buttonTheme04.setOnClickListener(new ThemeClickListener(this, 3));
        FrameLayout buttonTheme05 = findViewById(R.id.button_theme_05);
        buttonTheme05.setOnClickListener(new ThemeClickListener(this, 4));
        FrameLayout buttonTheme06 = findViewById(R.id.button_theme_06);
        buttonTheme06.setOnClickListener(new ThemeClickListener(this, 5));
        FrameLayout buttonTheme07 = findViewById(R.id.button_theme_07);
        buttonTheme07.setOnClickListener(new ThemeClickListener(this, 6));

        getOnBackPressedDispatcher().addCallback(this, new ThemeBackCallback(this, 1));
    }

    /**
     * commit writes "pref_theme_preview" synchronously, so the value is stored before
     * ActivityPreview starts. The result comes back under request code 4, and the two resource ids
     * set the enter and exit transition animations.
     */
    public final void previewTheme(int newThemeIndex) {
        this.prefsEditor.putInt("pref_theme_preview", newThemeIndex);
        this.prefsEditor.commit();
        Intent intent = new Intent(this, ActivityPreview.class);
        this.startActivityForResult(intent, 4, null);
        this.overridePendingTransition(2130772018, 2130772025);
    }
}
