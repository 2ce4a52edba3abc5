/*
 * Creates the results pager's fragments by position, three pages in all.
 */
package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.breathing.RoundFragment;
import app.breathing.SummaryFragment;
import app.breathing.TodayFragment;

/**
 * The three pages of ActivityResume: 0 the month summary, 1 the day, 2 the round. The pager tags
 * them "f0", "f1" and "f2", the tags that the pages and ActivityResume look for.
 */
public final class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        // Each call returns a new fragment; the adapter keeps and restores them itself, so a
        // shared instance must not be handed out.
        switch (position) {
            case 0:
                return new SummaryFragment();
            case 1:
                return new TodayFragment();
            // Position 2, the last page, falls to default.
            default:
                return new RoundFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the three titles of ResultsTabTitles.TITLES.
        return 3;
    }
}
