/*
 * Carries out a confirmed reset: it shows a toast, empties three database tables through
 * wipeTables, clears the stored preferences, reloads the settings screen and sets a new icon on
 * its music button. Each step reads a field of the ActivitySettings passed in at construction. If
 * a field is null, the chain stops there with an UninitializedPropertyAccessException that names
 * the property, and any step already done is not undone.
 */
package app.breathing;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import origo.swh.ActivitySettings;

// Wipes the stored tables and preferences after the user confirms a reset.
public final class ResetConfirmListener implements DialogInterface.OnClickListener {

    public final ActivitySettings settings;

    public ResetConfirmListener(ActivitySettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The toast is shown before any field is checked, so it appears even when the reset then
        // stops on a null field.
        Toast.makeText(settings, "reset", Toast.LENGTH_LONG).show();
        DatabaseManager databaseManager = settings.databaseManager;
        if (databaseManager != null) {
            // The tables are wiped before the editor is checked, so a null editor leaves the
            // tables empty while the preferences stay as they were.
            wipeTables(databaseManager);
            SharedPreferences.Editor editor = settings.prefsEditor;
            if (editor != null) {
                editor.clear();
                SharedPreferences.Editor editor2 = settings.prefsEditor;
                if (editor2 != null) {
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background, so any preference read inside loadSettings sees the cleared
                    // store.
                    editor2.apply();
                    settings.loadSettings();
                    ImageView imageView = settings.selectMusicButton;
                    if (imageView != null) {
                        imageView.setImageResource(2131165389);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imageButton_select_music");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("app_pref_edit");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDatabaseManager");
        throw null;
    }

    /**
     * Empties the rounds, the songs and the day notes; ActivitySetReset's confirm does the same.
     */
    public static void wipeTables(DatabaseManager databaseManager) {
        // Each delete passes null for the where clause and its arguments, so no row filter is
        // given. The three calls run one after another with no transaction around them, so a
        // failure partway through leaves the earlier tables already emptied.
        databaseManager.database.delete("table_rounds", null, null);
        databaseManager.database.delete("table_music", null, null);
        databaseManager.database.delete("table_exercises_0", null, null);
    }
}
