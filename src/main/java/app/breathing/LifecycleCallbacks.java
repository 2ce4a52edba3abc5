/*
 * Watches fragment attach and resume events for one of three owners, chosen by kind: 0 a
 * RoundFragment, 1 a SummaryFragment, and any other value a TodayFragment. For the RoundFragment,
 * it shows the delete and update buttons when f2 resumes with a stored round. The
 * SummaryFragment's chart is redrawn on each resume. For the TodayFragment, attach records each
 * fragment's tag, and the resume of f1 uses that tag to reset the shown day when f2 was the last
 * fragment attached.
 */
package app.breathing;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Date;

public final class LifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    public final int kind;
    public final Fragment owner;

    public LifecycleCallbacks(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private void ignoreFragment(Fragment fragment) {}

    @Override
    public final void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
        switch (kind) {
            case 0: {
                break;
            }
            case 1: {
                Log.v("FragXX8", fragment.getTag());
                break;
            }
            default: {
                // previousTag ends up holding the tag of the fragment attached most recently, and
                // onFragmentResumed checks it.
                String contextFragmentTag = fragment.getTag();
                ((TodayFragment) this.owner).previousTag = contextFragmentTag;
                return;
            }
        }
    }

    @Override
    public final void onFragmentResumed(FragmentManager manager, Fragment fragment) {
        switch (kind) {
            case 0: {
                if (fragment.getTag().contains("f2")) {
                    RoundFragment roundFragment = (RoundFragment) this.owner;
                    // Ids above zero are those read from table_rounds. A round without a positive
                    // id leaves the buttons as they are.
                    if (roundFragment.currentRound.id > 0) {
                        roundFragment.deleteButton.setVisibility(View.VISIBLE);
                        roundFragment.updateButton.setVisibility(View.VISIBLE);
                        roundFragment.model.secondLiveData.setValue(null);
                    }
                }
                return;
            }
            case 1: {
                Log.v("onFragmentResumed A", fragment.getTag());
                ((SummaryFragment) this.owner).refreshChart();
                return;
            }
            default: {
                Log.v("FragXX7", fragment.getTag());
                if (fragment.getTag().contains("f1")) {
                    TodayFragment target = (TodayFragment) this.owner;
                    // Only a return from f2 resets the day. The selected Date and its ISO text are
                    // both refreshed from calendar before the chart and summary are rebuilt.
                    if (target.previousTag.contains("f2")) {
                        Date date = target.selectedDate = target.calendar.getTime();
                        target.selectedDateText = target.isoDateFormat.format(date);
                        TodayFragment.updateBarChart(target);
                        TodayFragment.updateSummary(target);
                        target.dateView.setText(target.displayDateFormat.format(target.selectedDate));
                    }
                }
                return;
            }
        }
    }
}
