/*
 * Hands back the default SharedPreferences for a context, so every screen that uses it reads and
 * writes the same key set.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The other versions' screens read and write the default preferences, the ones MainActivity reads.
 */
public final class PreferenceHelper {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
