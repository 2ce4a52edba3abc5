/*
 * Shows five sound and vibration options as checkboxes, each initialised from its own preference
 * key. Speech each minute and the breath-plus-coach option default to on; the beep, vibration and
 * breath-only options default to off. Every checkbox gets a SoundCheckClickListener told apart by
 * index 0 to 4, in the order beep, speech, vibration, breath-only, breath-plus-coach. Back presses
 * go to a ResultObserver created with argument 8.
 */
package origo.swh;

import prefs.PreferenceHelper;

import ui.BaseActivity;
import ui.ResultObserver;
import ui.SoundCheckClickListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

public final class ActivitySetSoundAction extends BaseActivity {
    public CheckBox checkBoxMinuteBeep;
    public CheckBox checkBoxMinuteSpeech;
    public CheckBox checkBoxVibration;
    public CheckBox checkBoxCouchOnlyBreath;
    public CheckBox checkBoxCouchBreathAndCouch;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sounds_action);
        applyEdgeToEdge();

        prefs = PreferenceHelper.getPreferences(this);
        // The editor is kept in a field, presumably for the click listeners to write through; it
        // comes from a second getPreferences call.
        prefsEditor = PreferenceHelper.getPreferences(this).edit();

        checkBoxMinuteBeep = findViewById(R.id.checkBox_set_sounds_minute_beep);

        checkBoxMinuteSpeech = findViewById(R.id.checkBox_set_sounds_minute_speech);

        checkBoxVibration = findViewById(R.id.checkBox_set_vibration);

        checkBoxCouchOnlyBreath = findViewById(R.id.checkBox_set_sounds_couch_only_breath);

        checkBoxCouchBreathAndCouch = findViewById(R.id.checkBox_set_sounds_couch_breath_and_couch);

        checkBoxCouchOnlyBreath.setChecked(prefs.getBoolean("set_sounds_couch_only_breath", false));
        checkBoxCouchBreathAndCouch.setChecked(prefs.getBoolean("set_sounds_couch_breath_and_couch", true));
        checkBoxMinuteSpeech.setChecked(prefs.getBoolean("set_sounds_minute_speech", true));
        checkBoxMinuteBeep.setChecked(prefs.getBoolean("set_sounds_minute_beep", false));
        checkBoxVibration.setChecked(prefs.getBoolean("set_vibration", false));

        checkBoxMinuteBeep.setOnClickListener(new SoundCheckClickListener(this, 0));
        checkBoxMinuteSpeech.setOnClickListener(new SoundCheckClickListener(this, 1));
        checkBoxVibration.setOnClickListener(new SoundCheckClickListener(this, 2));
        checkBoxCouchOnlyBreath.setOnClickListener(new SoundCheckClickListener(this, 3));
        checkBoxCouchBreathAndCouch.setOnClickListener(new SoundCheckClickListener(this, 4));

        getOnBackPressedDispatcher().addCallback(this, new ResultObserver(this, 8));
    }
}
