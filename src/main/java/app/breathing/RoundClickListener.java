/*
 * Handles the round page's buttons, choosing the action by kind. The navigation buttons read the
 * stored ids from table_rounds, load the neighbouring round with getRoundById and copy it into
 * owner.currentRound and the three inputs, putting the old round back when there is none. The
 * update and save buttons read the inputs back into currentRound and write it: update by id, save
 * as a new row. The date button edits currentRound.date through DateSetListener. All database work
 * goes straight to owner.database's SQLiteDatabase, so openDatabase must have run first.
 */
package app.breathing;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * kind picks the button: 0 previous round, 1 next round, 2 date picker, 3 update the current row,
 * 4 save as a new row, and any other value asks to delete.
 */
public final class RoundClickListener implements View.OnClickListener {
    public final int kind;
    public final RoundFragment owner;

    /**
     * The arguments come owner first and kind second, the reverse order of ClickListener's
     * constructor.
     */
    public RoundClickListener(RoundFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                model.BreathRound roundHolder = owner.currentRound;
                int activeRoundId = roundHolder.id;
                DatabaseManager database = owner.database;
                String[] idColumns = new String[]{"id"};
                // Every id is read in ascending order, and the last one below the active id is
                // kept, which is the nearest lower id. With ids 2, 5 and 9 and an active id of 9
                // the result is 5; with an active id of 2 it stays -1.
                Cursor cursor = database.database
                        .query("table_rounds", idColumns, null, null, null, null, "ID ASC");
                int count = cursor.getCount();
                int prevRoundId = -1;
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        int roundId = cursor.getInt(cursor.getColumnIndex("id"));
                        if (roundId < activeRoundId) {
                            prevRoundId = roundId;
                        }
                    }
                }
                cursor.close();
                Log.i("DatabaseManager ", "roundId:" + activeRoundId + " prev_id:" + prevRoundId);
                Log.i("Fragment_round", "getPageRound:" + prevRoundId);
                // currentRound is replaced first. If the lookup finds nothing, it is restored to the
                // old round and a toast is shown.
                model.BreathRound roundPrev = owner.database.getRoundById(prevRoundId);
                owner.currentRound = roundPrev;
                // getRoundById returns null when no row has the id asked for, as with -1.
                if (roundPrev != null) {
                    owner.titleText.setText(owner.format.format(roundPrev.date));
                    // The three inputs show breathHowMuch, exhalationHowLong and
                    // breathHoldHowLong, the same pairing in which cases 3 and 4 read them back.
                    owner.breathsInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.breathHowMuch)));
                    owner.holdInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.exhalationHowLong)));
                    owner.recoveryInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.breathHoldHowLong)));
                } else {
                    owner.currentRound = roundHolder;
                    Toast.makeText(owner.requireContext(),
                            owner.getResources().getString(2131820692), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            case 1: {
                model.BreathRound roundHolder = owner.currentRound;
                int activeRoundId = roundHolder.id;
                DatabaseManager database = owner.database;
                String[] idColumns = new String[]{"id"};
                Cursor cursor = database.database
                        .query("table_rounds", idColumns, null, null, null, null, "ID ASC");
                int nextRoundId = -1;
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int roundId = cursor.getInt(cursor.getColumnIndex("id"));
                        // Because the ids come in ascending order, the first id above the active
                        // one, with negatives skipped, is the nearest higher id. With ids 2, 5 and
                        // 9 and an active id of 5 the loop stops at 9; with an active id of 9
                        // nothing matches and -1 is kept.
                        if (roundId <= activeRoundId || roundId < 0) continue;
                        nextRoundId = roundId;
                        Log.i("DatabaseManager ", "roundId:" + activeRoundId + " next_id:" + nextRoundId);
                        break;
                    }
                }
                cursor.close();
                Log.i("Fragment_round", "getPageRound:" + nextRoundId);
                model.BreathRound roundNext = owner.database.getRoundById(nextRoundId);
                owner.currentRound = roundNext;
                if (roundNext != null) {
                    owner.titleText.setText(owner.format.format(roundNext.date));
                    owner.breathsInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.breathHowMuch)));
                    owner.holdInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.exhalationHowLong)));
                    owner.recoveryInput.setText(String.format("%d", Integer.valueOf(owner.currentRound.breathHoldHowLong)));
                } else {
                    // As with the previous button, the old round is put back when nothing follows,
                    // and a different message is shown.
                    owner.currentRound = roundHolder;
                    Toast.makeText(owner.requireContext(),
                            owner.getResources().getString(2131820691), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            case 2: {
                Calendar calendar = Calendar.getInstance();
                // The calendar starts from the round's date and is handed to DateSetListener,
                // which changes only year, month and day, so the round's time of day survives the
                // pick.
                calendar.setTime(owner.currentRound.date);
                // MONTH is zero-based, as the picker expects.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(owner.requireContext(), 2131886372,
                        new DateSetListener(this, calendar), year, month, day).show();
                return;
            }
            case 3: {
                // The inputs are parsed only when validateInputs returns zero or less.
                if (RoundFragment.validateInputs(owner) <= 0) {
                    int holdSeconds = Integer.parseInt(String.valueOf(owner.holdInput.getText()));
                    int breaths = Integer.parseInt(String.valueOf(owner.breathsInput.getText()));
                    int recoverySeconds = Integer.parseInt(String.valueOf(owner.recoveryInput.getText()));
                    model.BreathRound holder = owner.currentRound;
                    holder.exhalationHowLong = holdSeconds;
                    holder.breathHowMuch = breaths;
                    holder.breathHoldHowLong = recoverySeconds;
                    // recalculate runs after the three inputs are stored, and breathHold and
                    // wholeTime are read after it, so the row gets the values it leaves.
                    holder.recalculate();
                    DatabaseManager database = owner.database;
                    String[] whereArgs = new String[1];
                    model.BreathRound round = owner.currentRound;
                    int breathHold = round.breathHold;
                    int breathHowMuch = round.breathHowMuch;
                    int exhalationHL = round.exhalationHowLong;
                    int breathHoldHL = round.breathHoldHowLong;
                    int wholeTime = round.wholeTime;
                    // The column names must match those in saveRound and getRoundById, including
                    // breahHoldHowLong.
                    ContentValues cv = new ContentValues();
                    cv.put("breathHold", breathHold);
                    cv.put("breathHowMuch", breathHowMuch);
                    cv.put("exhalationHowLong", exhalationHL);
                    cv.put("breahHoldHowLong", breathHoldHL);
                    cv.put("wholeTime", wholeTime);
                    cv.put("date", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(round.date));
                    SQLiteDatabase db = database.database;
                    whereArgs[0] = Integer.toString(round.id);
                    // The row is matched by the round's id, passed as a bound argument. counter is
                    // the number of rows changed, 0 when the id is not stored, and the toast below
                    // is shown either way.
                    long counter = db.update("table_rounds", cv, "id=?", whereArgs);
                    Log.i("Fragment_round", "button_this_round round.getId():" + owner.currentRound.id + " counter:" + counter);
                    Toast.makeText(owner.requireContext(), owner.getString(2131820690), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                if (RoundFragment.validateInputs(owner) <= 0) {
                    int breaths = Integer.parseInt(String.valueOf(owner.breathsInput.getText()));
                    int holdSeconds = Integer.parseInt(String.valueOf(owner.holdInput.getText()));
                    int recoverySeconds = Integer.parseInt(String.valueOf(owner.recoveryInput.getText()));
                    model.BreathRound holder = owner.currentRound;
                    holder.exhalationHowLong = holdSeconds;
                    holder.breathHowMuch = breaths;
                    holder.breathHoldHowLong = recoverySeconds;
                    // Unlike the update button, this one also copies durationTimeSeconds into
                    // secondsPerBreath before recalculate.
                    holder.secondsPerBreath = owner.durationTimeSeconds;
                    holder.recalculate();
                    // saveRound inserts a new row and puts no id, so each press adds another
                    // round, even when currentRound was loaded from the table.
                    owner.database.saveRound(owner.currentRound);
                    Toast.makeText(owner.requireContext(), owner.getString(2131820688), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                // One RoundDeleteListener serves both the positive and the negative button;
                // building and showing the dialog deletes nothing by itself.
                RoundDeleteListener deleteListener = new RoundDeleteListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext(), 2131886080);
                builder.setTitle(builder.getContext().getText(2131820834));
                builder.setIcon(owner.getResources().getDrawable(2131165495));
                builder.setMessage(owner.getString(2131820687));
                builder.setPositiveButton(owner.getString(2131820698), deleteListener);
                builder.setNegativeButton(owner.getString(2131820693), deleteListener);
                builder.create().show();
                return;
            }
        }
    }
}
