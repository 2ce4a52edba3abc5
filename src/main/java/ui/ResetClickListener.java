/*
 * Serves both as the reset button's click listener and as the dialog's yes-button listener: the
 * button opens a confirm dialog, and yes wipes the tables and clears the activity's preferences
 * editor.
 */
package ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.breathing.DismissDialogListener;
import app.breathing.ResetConfirmListener;

import origo.swh.ActivitySetReset;
import origo.swh.R;

/**
 * The reset button of ActivitySetReset: asks in the same dialog as the settings screen, and on yes
 * empties the tables and clears the preferences as ResetConfirmListener does.
 */
public final class ResetClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final int kind;
    public final ActivitySetReset activity;

    public ResetClickListener(int kind, ActivitySetReset activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.ResetDialogTheme);
        dialogBuilder.setMessage(activity.getString(R.string.reset_dialog_message));
        // Passing this routes the yes button to the dialog onClick below.
        dialogBuilder.setPositiveButton(activity.getString(R.string.reset_dialog_yes), this);
        dialogBuilder.setNegativeButton(activity.getString(R.string.reset_dialog_no), new DismissDialogListener());
        // Nothing is wiped while the dialog is open.
        dialogBuilder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is not checked, since only the yes button is given this listener; the toast shows
        // before the wipe begins.
        Toast.makeText(activity, "reset", Toast.LENGTH_LONG).show();
        ResetConfirmListener.wipeTables(activity.databaseManager);
        SharedPreferences.Editor editor = activity.editor;
        // clear drops every key of the preferences behind this editor, not just the ones this
        // screen shows; apply saves in the background.
        editor.clear();
        editor.apply();
    }
}
