/*
 * Maps a tapped bar of the Today chart to the round behind it and posts that round's id, letting
 * the Round page load it. Clearing the selection does nothing.
 */
package fragment;

import app.breathing.TodayFragment;
import data.BarEntry;
import highlight.Highlight;
import listener.OnChartValueSelectedListener;
import model.BreathRound;

/**
 * Bar taps on the Today chart (kind 10): the tapped round's id goes to thirdLiveData, which opens
 * it on the Round page.
 */
public final class TodayBarTapListener implements OnChartValueSelectedListener {
    public final int kind;
    public final TodayFragment owner;

    public TodayBarTapListener(int kind, TodayFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(BarEntry entry, Highlight highlight) {
        // Bar x stands for roundsList.get(x), whichever of the two series was tapped.
        BreathRound round = (BreathRound) this.owner.roundsList.get((int) entry.x);
        this.owner.viewModel.thirdLiveData.setValue(round.id);
    }

    @Override
    public final void onNothingSelected() {
    }
}
