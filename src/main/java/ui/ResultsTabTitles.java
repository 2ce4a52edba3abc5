/*
 * Gives each tab of ActivityResume's pager its title by position.
 */
package ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import origo.swh.ActivityResume;
import origo.swh.R;

/**
 * The tab titles of ActivityResume (kind 2), one for each page of ui.ViewPagerAdapter.
 */
public final class ResultsTabTitles implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Order must follow ViewPagerAdapter's pages: 0 month, 1 day, 2 round.
     */
    public static final int[] TITLES = {R.string.tab_month, R.string.tab_day, R.string.tab_round};
    public final int kind;
    public final ActivityResume activity;

    public ResultsTabTitles(int kind, ActivityResume activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // E.g. position 1 gets tab_day; the pager's three pages keep position within 0 to 2.
        tab.setText(TITLES[position]);
    }
}
