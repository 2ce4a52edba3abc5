/*
 * Loads a round by the id posted to it. When the database finds one, it becomes the fragment's
 * current round and fills the title and the three number fields.
 */
package fragment;

import androidx.lifecycle.Observer;

import app.breathing.RoundFragment;
import model.BreathRound;

/**
 * Observer of thirdLiveData on the Round page (kind 1): loads the round with the posted id into the
 * editor, as the previous and next arrows do. An id without a row leaves the editor as it is.
 */
public final class RoundIdObserver implements Observer {
    public final int kind;
    public final RoundFragment owner;

    public RoundIdObserver(int kind, RoundFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        RoundFragment target = this.owner;
        // value must be an Integer; a null would throw on unboxing.
        BreathRound round = target.database.getRoundById((Integer) value);
        if (round != null) {
            target.currentRound = round;
            target.titleText.setText(target.format.format(round.date));
            // Breaths come from breathHowMuch, hold from exhalationHowLong and recovery from
            // breathHoldHowLong, formatted with the default locale.
            target.breathsInput.setText(String.format("%d", round.breathHowMuch));
            target.holdInput.setText(String.format("%d", round.exhalationHowLong));
            target.recoveryInput.setText(String.format("%d", round.breathHoldHowLong));
        }
    }
}
