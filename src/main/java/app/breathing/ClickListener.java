package app.breathing;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import origo.swh.FragmentDayChecker;

/**
 * One listener serves several views. kind picks the branch, and target must be of the type that
 * branch casts to.
 */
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
        switch (kind) {
            case 0: {
                // The icon follows the current checked state. The listener, if set, then gets that
                // same state.
                FragmentDayChecker target = (FragmentDayChecker) this.target;
                if (target.checked) {
                    target.iconView.setImageDrawable(target.getResources().getDrawable(2131165335, null));
                }
                if (!target.checked) {
                    target.iconView.setImageDrawable(target.getResources().getDrawable(2131165337, null));
                }
                FragmentCallback listener = target.dayClickListener;
                if (listener != null) {
                    listener.onStatusChanged(target.checked, target.day, target.label);
                }
                return;
            }
            case 1: {
                com.google.android.material.datepicker.j target =
                        (com.google.android.material.datepicker.j) this.target;
                // Toggles e0 between 2 and 1 through L. Any other value is left alone.
                int i = target.e0;
                if (i == 2) {
                    target.L(1);
                } else if (i == 1) {
                    target.L(2);
                }
                return;
            }
            case 2: {
                alert.DialogController target = (alert.DialogController) this.target;
                Message m;
                // Message.obtain copies the stored message, so the original can be sent again on a
                // later click. At most one button message goes out.
                if ((v == target.positiveButton) && (target.positiveMessage != null)) {
                    m = Message.obtain(target.positiveMessage);
                } else if ((v == target.negativeButton) && (target.negativeMessage != null)) {
                    m = Message.obtain(target.negativeMessage);
                } else if ((v == target.neutralButton) && (target.neutralMessage != null)) {
                    m = Message.obtain(target.neutralMessage);
                } else {
                    m = null;
                }
                if (m != null) {
                    m.sendToTarget();
                }

                // Sent on every click, whichever view was clicked, after any button message.
                target.handler.obtainMessage(1, target.dialogInterface)
                        .sendToTarget();
                return;
            }
            case 3: {
                actions.CompatActionMode target = (actions.CompatActionMode) this.target;
                target.finish();
                return;
            }
            default: {
                Toolbar target = (Toolbar) this.target;
                widget.ExpandedItemPresenter menuPresenter;
                // Collapses the expanded action view only if the presenter exists and holds one.
                menuPresenter = target.mExpandedMenuPresenter;
                menus.MenuItemEntry m;
                if (menuPresenter == null) {
                    m = null;
                } else {
                    m = menuPresenter.expandedItem;
                }
                if (m != null) {
                    m.collapseActionView();
                }
                return;
            }
        }
    }
}
