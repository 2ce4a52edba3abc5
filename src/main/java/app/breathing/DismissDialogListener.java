/*
 * Closes the dialog whose button was clicked, whichever button index arrives.
 */
package app.breathing;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
