/*
 * Turns a radio group's checked id into a small integer preference and commits it at once.
 * optionType 0 maps four ids to pref_talk_lng values 0 to 3, and any other optionType maps seven
 * ids to pref_theme values 0 to 6. An id outside its list writes nothing. A null editor throws
 * UninitializedPropertyAccessException naming app_pref_edit.
 */
package app.breathing;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

import origo.swh.ActivitySettings;

// Stores the selected talk language (optionType 0) or theme (any other optionType).
public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Chooses the mapping: only 0 selects the talk language ids, and every other value, negative
     * ones included, selects the theme ids.
     */
    public final int optionType;
    /**
     * Used only for its preference editor; no views of the activity are read.
     */
    public final ActivitySettings settings;

    public SettingsRadioListener(ActivitySettings settings, int optionType) {
        this.optionType = optionType;
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (optionType) {
            case 0:
                // Throws a NullPointerException when settings is null, before the id is examined.
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // The stored values follow this chain, not the order of the ids: 2131231170 stores
                // 0, 2131231169 stores 1, 2131231172 stores 2 and 2131231171 stores 3. Each id
                // maps to exactly one number, so reordering the branches does not change what is
                // saved.
                if (checkedId == 2131231170) {
                    SharedPreferences.Editor editor = settings.prefsEditor;
                    if (editor != null) {
                        editor.putInt("pref_talk_lng", 0);
                        SharedPreferences.Editor editor2 = settings.prefsEditor;
                        if (editor2 != null) {
                            // commit writes synchronously on the calling thread, and its boolean
                            // result is ignored; every branch commits right after its put.
                            editor2.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231169) {
                    SharedPreferences.Editor editor3 = settings.prefsEditor;
                    if (editor3 != null) {
                        editor3.putInt("pref_talk_lng", 1);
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
                } else if (checkedId == 2131231172) {
                    SharedPreferences.Editor editor5 = settings.prefsEditor;
                    if (editor5 != null) {
                        editor5.putInt("pref_talk_lng", 2);
                        SharedPreferences.Editor editor6 = settings.prefsEditor;
                        if (editor6 != null) {
                            editor6.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231171) {
                    SharedPreferences.Editor editor7 = settings.prefsEditor;
                    if (editor7 != null) {
                        editor7.putInt("pref_talk_lng", 3);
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
                } else {
                    // Any other id leaves pref_talk_lng as it was.
                    return;
                }
            default:
                // The same null guard as case 0, run before the theme ids are compared.
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // The theme mapping is again not in id order: 2131231185 stores 0, 2131231187
                // stores 1, 2131231191 stores 2, 2131231190 stores 3, 2131231188 stores 4,
                // 2131231186 stores 5 and 2131231189 stores 6.
                if (checkedId == 2131231185) {
                    SharedPreferences.Editor editor9 = settings.prefsEditor;
                    if (editor9 != null) {
                        // The editor field is read a second time before commit, and both reads
                        // must be non-null for the value to reach storage.
                        editor9.putInt("pref_theme", 0);
                        SharedPreferences.Editor editor10 = settings.prefsEditor;
                        if (editor10 != null) {
                            editor10.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231187) {
                    SharedPreferences.Editor editor11 = settings.prefsEditor;
                    if (editor11 != null) {
                        editor11.putInt("pref_theme", 1);
                        SharedPreferences.Editor editor12 = settings.prefsEditor;
                        if (editor12 != null) {
                            editor12.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231191) {
                    SharedPreferences.Editor editor13 = settings.prefsEditor;
                    if (editor13 != null) {
                        editor13.putInt("pref_theme", 2);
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
                } else if (checkedId == 2131231190) {
                    SharedPreferences.Editor editor15 = settings.prefsEditor;
                    if (editor15 != null) {
                        editor15.putInt("pref_theme", 3);
                        SharedPreferences.Editor editor16 = settings.prefsEditor;
                        if (editor16 != null) {
                            editor16.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231188) {
                    SharedPreferences.Editor editor17 = settings.prefsEditor;
                    if (editor17 != null) {
                        editor17.putInt("pref_theme", 4);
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
                } else if (checkedId == 2131231186) {
                    SharedPreferences.Editor editor19 = settings.prefsEditor;
                    if (editor19 != null) {
                        editor19.putInt("pref_theme", 5);
                        SharedPreferences.Editor editor20 = settings.prefsEditor;
                        if (editor20 != null) {
                            editor20.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else if (checkedId == 2131231189) {
                    SharedPreferences.Editor editor21 = settings.prefsEditor;
                    if (editor21 != null) {
                        editor21.putInt("pref_theme", 6);
                        SharedPreferences.Editor editor22 = settings.prefsEditor;
                        if (editor22 != null) {
                            editor22.commit();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                    throw null;
                } else {
                    // Ids outside the seven keep the stored theme, and nothing is committed.
                    return;
                }
        }
    }
}
