/*
 * Keeps the settings screen's seek bars in step with the activity's fields, its labels and the
 * stored preferences. While the thumb moves, onProgressChanged copies the progress into the
 * matching field on the shared ActivitySettings and, for most bars, rewrites a label. When the
 * touch ends, onStopTrackingTouch reads that same field back and commits it under a fixed
 * preference key. The field is the hand-off between the two calls, so the saved value is whatever
 * onProgressChanged last wrote. onStartTrackingTouch does nothing beyond a null check.
 */
package app.breathing;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import origo.swh.ActivitySettings;

public final class SettingsSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    // Selects which settings seek bar this listener serves.
    public final int kind;
    /**
     * The owning activity. Its fields, labels and preference editor are read and written directly,
     * and any label or editor that is still null triggers the uninitialized-property exception
     * below.
     */
    public final ActivitySettings settings;

    /**
     * kind selects the seek bar: 0 round pause, 1 round count, 2 volume, 3 breath speed, 4 prepare
     * time, 5 breath count. Any other value falls through to breath hold.
     */
    public SettingsSeekBarListener(ActivitySettings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser flag is ignored, so progress set from code also updates fields and labels.
        // Such changes are not saved here, because Android calls onStopTrackingTouch only after a
        // touch drag.
        switch (this.kind) {
            case 0: {
                // Throws at once if a null seek bar is passed; every branch in this class starts
                // with the same check.
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.roundPause = progress;
                TextView textView = settings.roundPauseText;
                // If the activity has not yet bound this label, the Kotlin runtime throws
                // UninitializedPropertyAccessException naming it, and the throw null after it
                // never runs.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_round_pause");
                    throw null;
                }
                // Locale.US keeps the digits ASCII, e.g. progress 30 shows as "30 sec".
                textView.setText(String.format(Locale.US, "%d sec", new Object[]{progress}));
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.roundCount = progress;
                // Values below 10 show the count with a trailing space, e.g. 7 gives "7 ". Values
                // of 10 and above replace the number with a string resource from the activity.
                if (progress < 10) {
                    TextView textView = settings.roundsText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textView_rounds");
                        throw null;
                    }
                    textView.setText(String.format(Locale.US, "%d ", new Object[]{progress}));
                } else {
                    TextView textView = settings.roundsText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textView_rounds");
                        throw null;
                    }
                    // The label stops showing the number from here on, but roundCount still holds
                    // the raw progress that gets saved.
                    textView.setText(String.format(Locale.US, "%s", new Object[]{settings.getString(2131820872)}));
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Volume has no label; the value stays in the field until the touch ends and is
                // then committed.
                this.settings.volumeLevel = progress;
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.breathSpeed = progress;
                // The field is assigned before updateBreathDescription is called, so any read of
                // breathSpeed inside it gets the new progress.
                settings.updateBreathDescription();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.prepareSeconds = progress;
                TextView textView = settings.prepareTimeText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_prepare_time");
                    throw null;
                }
                // Prepare time shows the bare number with no unit, e.g. 5 gives "5".
                textView.setText(String.format(Locale.US, "%d", new Object[]{progress}));
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.breathCount = progress;
                TextView textView = settings.breathCountText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_breath_count");
                    throw null;
                }
                // Breath count keeps a trailing space, e.g. 30 gives "30 ".
                textView.setText(String.format(Locale.US, "%d ", new Object[]{progress}));
                return;
            }
            // Reached by any kind other than 0 to 5, including negatives. The hold time shows with
            // a seconds suffix, e.g. 90 gives "90 sec".
            default: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                settings.breathHoldSeconds = progress;
                TextView textView = settings.breathHoldTimeText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView_breath_hold_time");
                    throw null;
                }
                textView.setText(String.format(Locale.US, "%d sec", new Object[]{progress}));
                return;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing needs preparing when a drag starts, so each branch only validates the argument.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 1:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 2:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 3:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 4:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 5:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
        }
    }

    // Persists the value chosen on the seek bar once the user lets go.
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Each branch writes the field last set by onProgressChanged under its own key, so
        // releasing without moving saves the field's current value again.
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // The editor is looked up and null-checked twice, once for putInt and once for
                // commit. A missing editor throws before anything is written.
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor.putInt("pref_round_pause", settings.roundPause);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                // commit writes synchronously and returns a success flag that is ignored here;
                // without this call the putInt would remain only in the editor.
                editor2.commit();
                // Only round pause, rounds and volume are logged; the other branches save without
                // logging.
                Log.i(settings.logTag, "pref_round_pause:" + settings.roundPause);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor.putInt("pref_set_rounds", settings.roundCount);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                Log.i(settings.logTag, "pref_set_rounds:" + settings.roundCount);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                // Volume is stored under a key without the pref_ prefix used by most other bars,
                // so readers must use this exact string.
                editor.putInt("set_volume_music_and_sounds_bgr", settings.volumeLevel);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                Log.i(settings.logTag, "set_volume_music_and_sounds_bgr:" + settings.volumeLevel);
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                // Readers of breath speed must use this exact key string, because any other
                // spelling reads a separate entry.
                editor.putInt("pref_breathHowLong_ver32b", settings.breathSpeed);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                // The value saved is the field, not the seek bar's own progress, so the two can
                // differ if the field was changed elsewhere.
                editor.putInt("pref_prepare_how_long", settings.prepareSeconds);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor.putInt("pref_breath_how_much", settings.breathCount);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                // Any kind outside 0 to 5 saves to the breath hold key, matching the default
                // branch of onProgressChanged.
                editor.putInt("pref_breath_hold_how_long", settings.breathHoldSeconds);
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                }
                editor2.commit();
                return;
            }
        }
    }
}
