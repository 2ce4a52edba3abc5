/*
 * Dialog button handler that deletes the round currently shown by the RoundFragment reached
 * through its owning RoundClickListener; only the positive button does anything.
 */
package app.breathing;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import origo.swh.R;

public final class RoundDeleteListener implements DialogInterface.OnClickListener {
    public final RoundClickListener owner;

    public RoundDeleteListener(RoundClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            RoundFragment fragment = owner.owner;
            SQLiteDatabase db = fragment.database.database;
            int id = fragment.currentRound.id;
            String idString = Integer.toString(id);
            // delete returns how many rows matched the id; when it is zero, the buttons, the id
            // and the toast are all left unchanged.
            int deleted = db.delete("table_rounds", "id=?", new String[]{idString});
            Log.i("Fragment_round","deleted:" + deleted);
            if (deleted > 0) {
                fragment.deleteButton.setVisibility(View.INVISIBLE);
                fragment.updateButton.setVisibility(View.INVISIBLE);
                // After a delete the round keeps its field values, but its id becomes -1 and the
                // delete and update buttons are hidden.
                fragment.currentRound.id = -1;
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.approvedDelete), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
