/*
 * Routes clicks from the settings screen through one switch on actionIndex, and each branch reads
 * and writes fields of the shared ActivitySettings. Checkbox branches copy the box state into the
 * preference editor and commit it. The minute beep and speech boxes clear each other, and so do
 * the two couch boxes. Background sound boxes pass their number, or 0, to setBgrSoundCase. Several
 * indices open ActivitySubscription with request code 3, index 2 shows a reset dialog wired to
 * ResetConfirmListener and DismissDialogListener, and the notification box may open the system
 * settings or ActivityWeekPicker.
 */
package app.breathing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.Intrinsics;

import origo.swh.ActivitySettings;
import origo.swh.ActivityWeekPicker;
import origo.swh.billing.ActivitySubscription;

// Handles clicks on the settings screen; actionIndex selects which control was clicked.
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Picks the branch that onClick runs. It is fixed at construction, so one instance always runs
     * the same branch. Values 0 to 20 have their own cases, and any other value opens the
     * subscription screen through the default branch.
     */
    public final int actionIndex;
    /**
     * Activity whose views, preference editor and methods the branches use; the listener keeps a
     * reference to it.
     */
    public final ActivitySettings settings;

    public SettingsClickListener(ActivitySettings settings, int actionIndex) {
        this.actionIndex = actionIndex;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends in a return or in a throw on a null field, so no case falls through into
        // the next one.
        switch (actionIndex) {
            case 0:
                // checkNotNullParameter throws a NullPointerException when settings is null,
                // before any field is read; the same guard opens every case except case 2.
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Case 0 starts the audio permission request. Case 18 calls the same method when
                // its box is ticked.
                settings.requestAudioPermission();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Cases 1, 3, 4, 5 and 20 and the default all run this same launch. Request code 3
                // is returned to the activity's result callback, and the boolean that
                // startActivityIfNeeded returns is ignored.
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
            case 2:
                // Case 2 builds the reset confirmation. The second constructor argument is a theme
                // resource id, and the three getString calls load the message, confirm and cancel
                // texts from string resources.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settings, 2131886080);
                String message = settings.getString(2131820837);
                dialogBuilder.setMessage(message);
                String confirmText = settings.getString(2131820839);
                // Nothing is deleted in this branch. The wipe happens only when the positive
                // button fires ResetConfirmListener, and the negative button only dismisses the
                // dialog.
                ResetConfirmListener settingsResetConfirmListener = new ResetConfirmListener(settings);
                dialogBuilder.setPositiveButton(confirmText, settingsResetConfirmListener);
                String cancelText = settings.getString(2131820838);
                DismissDialogListener settingsResetDismissListener = new DismissDialogListener();
                dialogBuilder.setNegativeButton(cancelText, settingsResetDismissListener);
                // show returns at once; the button listeners run later, when the user picks one.
                dialogBuilder.create().show();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
            case 5:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
            case 6:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Case 6 stores the minute beep box's new state first and commits it
                // synchronously; the boolean that commit returns is not checked.
                SharedPreferences.Editor editor = settings.prefsEditor;
                if (editor != null) {
                    CompoundButton compoundButton = settings.minuteBeepCheckBox;
                    if (compoundButton != null) {
                        // CompoundButton toggles itself before its click listener runs, so
                        // isChecked already gives the state after this click.
                        editor.putBoolean("set_sounds_minute_beep", compoundButton.isChecked());
                        SharedPreferences.Editor editor2 = settings.prefsEditor;
                        if (editor2 != null) {
                            editor2.commit();
                            CompoundButton compoundButton2 = settings.minuteBeepCheckBox;
                            if (compoundButton2 != null) {
                                // Beep and speech cannot both stay on. If beep is now ticked and
                                // speech is ticked, speech is turned off both in the view and in
                                // the preferences. Example: with speech on, the user ticks beep,
                                // and the result is set_sounds_minute_beep true and
                                // set_sounds_minute_speech false. Unticking beep changes nothing
                                // else.
                                if (compoundButton2.isChecked()) {
                                    CompoundButton compoundButton3 = settings.minuteSpeechCheckBox;
                                    if (compoundButton3 != null) {
                                        if (compoundButton3.isChecked()) {
                                            CompoundButton compoundButton4 = settings.minuteSpeechCheckBox;
                                            if (compoundButton4 != null) {
                                                // setChecked changes the box without firing its
                                                // click listener, so case 7 does not run and this
                                                // branch has to write the speech preference itself.
                                                compoundButton4.setChecked(false);
                                                SharedPreferences.Editor editor3 = settings.prefsEditor;
                                                if (editor3 != null) {
                                                    editor3.putBoolean("set_sounds_minute_speech", false);
                                                    SharedPreferences.Editor editor4 = settings.prefsEditor;
                                                    if (editor4 != null) {
                                                        editor4.commit();
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_speech");
                                            throw null;
                                        }
                                        // Speech was already off, so nothing more needs changing.
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_speech");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_beep");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_beep");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            // Case 7 mirrors case 6 with the roles swapped: it stores the speech box, and ticking
            // speech while beep is on clears beep.
            case 7:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences.Editor editor5 = settings.prefsEditor;
                if (editor5 != null) {
                    CompoundButton compoundButton5 = settings.minuteSpeechCheckBox;
                    if (compoundButton5 != null) {
                        editor5.putBoolean("set_sounds_minute_speech", compoundButton5.isChecked());
                        SharedPreferences.Editor editor6 = settings.prefsEditor;
                        if (editor6 != null) {
                            editor6.commit();
                            CompoundButton compoundButton6 = settings.minuteBeepCheckBox;
                            if (compoundButton6 != null) {
                                // The test reads the beep box first, so both boxes must be ticked
                                // before beep is cleared. Example: with beep on, the user ticks
                                // speech, and the result is speech true and beep false.
                                if (compoundButton6.isChecked()) {
                                    CompoundButton compoundButton7 = settings.minuteSpeechCheckBox;
                                    if (compoundButton7 != null) {
                                        if (compoundButton7.isChecked()) {
                                            CompoundButton compoundButton8 = settings.minuteBeepCheckBox;
                                            if (compoundButton8 != null) {
                                                // As in case 6, setChecked does not trigger the
                                                // other box's click listener, so the beep preference
                                                // is written here.
                                                compoundButton8.setChecked(false);
                                                SharedPreferences.Editor editor7 = settings.prefsEditor;
                                                if (editor7 != null) {
                                                    editor7.putBoolean("set_sounds_minute_beep", false);
                                                    SharedPreferences.Editor editor8 = settings.prefsEditor;
                                                    if (editor8 != null) {
                                                        editor8.commit();
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_beep");
                                            throw null;
                                        }
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_speech");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_beep");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_minute_speech");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            // Case 8 only stores the vibration box state; it does not touch any other box.
            case 8:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences.Editor editor9 = settings.prefsEditor;
                if (editor9 != null) {
                    CompoundButton compoundButton9 = settings.vibrationCheckBox;
                    if (compoundButton9 != null) {
                        // The key set_vibration receives the state after the click, for the same
                        // reason as in case 6.
                        editor9.putBoolean("set_vibration", compoundButton9.isChecked());
                        SharedPreferences.Editor editor10 = settings.prefsEditor;
                        if (editor10 != null) {
                            editor10.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_vibration");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            // Cases 9 and 12 to 17 share one pattern: a ticked box passes its own number to
            // setBgrSoundCase, and unticking it passes 0. Case 12 passes 1, 13 passes 2, 9 passes
            // 3, 14 passes 4, 15 passes 5, 16 passes 6 and 17 passes 7. Anything that happens to
            // the other sound boxes is decided inside setBgrSoundCase.
            case 9:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton10 = settings.bgr3CheckBox;
                if (compoundButton10 != null) {
                    if (compoundButton10.isChecked()) {
                        settings.setBgrSoundCase(3);
                        return;
                    } else {
                        // Unticking passes 0 whatever number was active before, so the 0 branch of
                        // setBgrSoundCase is the single path for switching the background sound
                        // off.
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_3");
                throw null;
            // Case 10 applies the same mutual clearing as cases 6 and 7 to couchOnlyBreathCheckBox
            // and couchBreathAndCouchCheckBox.
            case 10:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences.Editor editor11 = settings.prefsEditor;
                if (editor11 != null) {
                    CompoundButton compoundButton11 = settings.couchOnlyBreathCheckBox;
                    if (compoundButton11 != null) {
                        // The box state is committed before the other box is checked, so the
                        // ticked box's preference is saved even if a later field is null and the
                        // branch throws.
                        editor11.putBoolean("set_sounds_couch_only_breath", compoundButton11.isChecked());
                        SharedPreferences.Editor editor12 = settings.prefsEditor;
                        if (editor12 != null) {
                            editor12.commit();
                            CompoundButton compoundButton12 = settings.couchOnlyBreathCheckBox;
                            if (compoundButton12 != null) {
                                if (compoundButton12.isChecked()) {
                                    CompoundButton compoundButton13 = settings.couchBreathAndCouchCheckBox;
                                    if (compoundButton13 != null) {
                                        if (compoundButton13.isChecked()) {
                                            CompoundButton compoundButton14 = settings.couchBreathAndCouchCheckBox;
                                            if (compoundButton14 != null) {
                                                // setChecked does not fire case 11's click listener,
                                                // so the cleared box's preference is stored here.
                                                compoundButton14.setChecked(false);
                                                SharedPreferences.Editor editor13 = settings.prefsEditor;
                                                if (editor13 != null) {
                                                    editor13.putBoolean("set_sounds_couch_breath_and_couch", false);
                                                    SharedPreferences.Editor editor14 = settings.prefsEditor;
                                                    if (editor14 != null) {
                                                        editor14.commit();
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_breath_and_couch");
                                            throw null;
                                        }
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_breath_and_couch");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_only_breath");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_only_breath");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            // Case 11 mirrors case 10: ticking couchBreathAndCouchCheckBox while
            // couchOnlyBreathCheckBox is on clears the latter and stores false for it.
            case 11:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences.Editor editor15 = settings.prefsEditor;
                if (editor15 != null) {
                    CompoundButton compoundButton15 = settings.couchBreathAndCouchCheckBox;
                    if (compoundButton15 != null) {
                        editor15.putBoolean("set_sounds_couch_breath_and_couch", compoundButton15.isChecked());
                        SharedPreferences.Editor editor16 = settings.prefsEditor;
                        if (editor16 != null) {
                            editor16.commit();
                            CompoundButton compoundButton16 = settings.couchBreathAndCouchCheckBox;
                            if (compoundButton16 != null) {
                                if (compoundButton16.isChecked()) {
                                    CompoundButton compoundButton17 = settings.couchOnlyBreathCheckBox;
                                    if (compoundButton17 != null) {
                                        if (compoundButton17.isChecked()) {
                                            CompoundButton compoundButton18 = settings.couchOnlyBreathCheckBox;
                                            if (compoundButton18 != null) {
                                                // Clearing the other box here, rather than in its
                                                // own listener, keeps the view and the stored
                                                // set_sounds_couch_only_breath value in step.
                                                compoundButton18.setChecked(false);
                                                SharedPreferences.Editor editor17 = settings.prefsEditor;
                                                if (editor17 != null) {
                                                    editor17.putBoolean("set_sounds_couch_only_breath", false);
                                                    SharedPreferences.Editor editor18 = settings.prefsEditor;
                                                    if (editor18 != null) {
                                                        editor18.commit();
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_only_breath");
                                            throw null;
                                        }
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_only_breath");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_breath_and_couch");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_couch_breath_and_couch");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            // Case 12 follows the background sound pattern with number 1.
            case 12:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton19 = settings.bgr1CheckBox;
                if (compoundButton19 != null) {
                    if (compoundButton19.isChecked()) {
                        settings.setBgrSoundCase(1);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_1");
                throw null;
            // Case 13 follows the same pattern with number 2.
            case 13:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton20 = settings.bgr2CheckBox;
                if (compoundButton20 != null) {
                    if (compoundButton20.isChecked()) {
                        settings.setBgrSoundCase(2);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_2");
                throw null;
            // Case 14 follows the same pattern with number 4.
            case 14:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton21 = settings.bgr4CheckBox;
                if (compoundButton21 != null) {
                    if (compoundButton21.isChecked()) {
                        settings.setBgrSoundCase(4);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_4");
                throw null;
            // Case 15 follows the same pattern with number 5.
            case 15:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton22 = settings.bgr5CheckBox;
                if (compoundButton22 != null) {
                    if (compoundButton22.isChecked()) {
                        settings.setBgrSoundCase(5);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_5");
                throw null;
            // Case 16 follows the same pattern with number 6.
            case 16:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton23 = settings.bgr6CheckBox;
                if (compoundButton23 != null) {
                    if (compoundButton23.isChecked()) {
                        settings.setBgrSoundCase(6);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_6");
                throw null;
            // Case 17 follows the same pattern with number 7.
            case 17:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton24 = settings.bgr7CheckBox;
                if (compoundButton24 != null) {
                    if (compoundButton24.isChecked()) {
                        settings.setBgrSoundCase(7);
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_7");
                throw null;
            // Case 18 breaks the pattern. Ticking bgr99CheckBox does not call setBgrSoundCase; it
            // asks for audio permission, as case 0 does. Unticking still passes 0.
            case 18:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                CompoundButton compoundButton25 = settings.bgr99CheckBox;
                if (compoundButton25 != null) {
                    if (compoundButton25.isChecked()) {
                        settings.requestAudioPermission();
                        return;
                    } else {
                        settings.setBgrSoundCase(0);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_sounds_bgr_99");
                throw null;
            // Case 19 stores the notification box state first, so the preference is saved even
            // when a screen then opens.
            case 19:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences.Editor editor19 = settings.prefsEditor;
                if (editor19 != null) {
                    CompoundButton compoundButton26 = settings.notificationCheckBox;
                    if (compoundButton26 != null) {
                        editor19.putBoolean("pref_set_notification", compoundButton26.isChecked());
                        SharedPreferences.Editor editor20 = settings.prefsEditor;
                        if (editor20 != null) {
                            editor20.commit();
                            CompoundButton compoundButton27 = settings.notificationCheckBox;
                            if (compoundButton27 != null) {
                                // Unticking only saves the preference and opens no screen.
                                if (compoundButton27.isChecked()) {
                                    NotificationManagerCompat notificationHelper = settings.notificationChecker;
                                    // checkNotNull throws a NullPointerException if
                                    // notificationChecker is null, and by then the preference has
                                    // already been committed.
                                    Intrinsics.checkNotNull(notificationHelper);
                                    // When notifications are already allowed for the app, the week
                                    // picker opens straight away instead of the system settings.
                                    if (!notificationHelper.areNotificationsEnabled()) {
                                        // Notifications are off: open the system notification settings for this app
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                        intent.putExtra("android.provider.extra.APP_PACKAGE", settings.getPackageName());
                                        intent.putExtra("android.provider.extra.CHANNEL_ID", settings.getApplicationInfo().uid);
                                        intent.putExtra("app_package", settings.getPackageName());
                                        intent.putExtra("app_uid", settings.getApplicationInfo().uid);
                                        // Request code 2 keeps this return apart from the
                                        // subscription launches, which use 3.
                                        settings.startActivityIfNeeded(intent, 2);
                                        return;
                                    }
                                    // Started without a request code, so no result comes back from
                                    // the week picker.
                                    settings.startActivity(new Intent(settings, ActivityWeekPicker.class));
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_notification");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox_set_notification");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            case 20:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Case 20 is another entry point to the subscription screen, with the same request
                // code 3.
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
            // Every actionIndex without its own case lands here, including negative values and
            // values above 20.
            default:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivityIfNeeded(new Intent(settings, ActivitySubscription.class), 3);
                return;
        }
    }
}
