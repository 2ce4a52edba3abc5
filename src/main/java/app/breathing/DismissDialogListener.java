package app.breathing;

import android.content.DialogInterface;

import origo.swh.ActivitySettings;

/**
 * Only closes the dialog; no stored data or settings change.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = ActivitySettings.DEFAULT_CODE;
        dialogInterface.dismiss();
    }
}
