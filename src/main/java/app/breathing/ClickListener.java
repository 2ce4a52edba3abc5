/*
 * Handles a click for a view chosen by kind. Only kind 0 acts: it sets the target's icon from its
 * checked state and then passes that state to the target's dayClickListener.
 */
package app.breathing;

import android.view.View;

import origo.swh.FragmentDayChecker;

public final class ClickListener implements View.OnClickListener {
    // selects which kind of view this listener serves
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Any kind other than 0 matches no case, and the click is ignored.
        switch (kind) {
            case 0: {
                FragmentDayChecker target = (FragmentDayChecker) this.target;
                if (target.checked) {
                    target.iconView.setImageDrawable(target.getResources().getDrawable(2131165335, null));
                }
                // Nothing between the two tests changes checked, so exactly one of the two
                // drawables is set.
                if (!target.checked) {
                    target.iconView.setImageDrawable(target.getResources().getDrawable(2131165337, null));
                }
                FragmentCallback listener = target.dayClickListener;
                if (listener != null) {
                    // The listener gets checked as it stands; this handler does not change it, and
                    // when dayClickListener is null only the icon changes.
                    listener.onStatusChanged(target.checked, target.day, target.label);
                }
                return;
            }
        }
    }
}
