/*
 * Scrolls the language list vertically, with animation, until the chosen row's top edge reaches
 * the top of the visible area.
 */
package tasks;

import origo.swh.ActivitySetCoachTTS;

import ui.LanguageItem;

/**
 * Posted to the language list of ActivitySetCoachTTS (kind 2): scrolls the chosen row into view.
 */
public final class ScrollToSelectionTask implements Runnable {
    public final LanguageItem item;
    public final int kind;
    public final ActivitySetCoachTTS activity;

    public ScrollToSelectionTask(LanguageItem item, int kind, ActivitySetCoachTTS activity) {
        this.item = item;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // getTop is the row's offset within its parent and holds its laid-out value only after
        // layout, which running as a posted task allows for.
        activity.scrollLanguages.smoothScrollTo(0, item.row.getTop());
    }
}
