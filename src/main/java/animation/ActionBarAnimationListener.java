package animation;

import anim.ViewAnimationListener;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Listener for an action bar context view's or a floating action button's animation. A cancel sets
 * paused, so the end step is skipped for a cancelled run.
 */
public final class ActionBarAnimationListener implements ViewAnimationListener {
    public final View view;
    public boolean paused = false;
    public int visibility = 0;

    public ActionBarAnimationListener(ActionBarContextView view) {
        this.view = view;
        this.paused = false;
    }

    public ActionBarAnimationListener(FloatingActionButton view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd() {
        // Skips the end step after a cancel. The next start clears the flag again.
        if (paused) return;
        // A floating action button takes its final visibility directly.
        if (!(view instanceof ActionBarContextView)) {
            view.setVisibility(visibility);
            return;
        }
        ActionBarContextView actionBar = (ActionBarContextView)view;
        actionBar.m = null;
        ActionBarContextView.b(actionBar, visibility);
    }

    @Override
    public void onAnimationCancel() {
        this.paused = true;
    }

    @Override
    public void onAnimationStart() {
        if (view instanceof ActionBarContextView) ActionBarContextView.a((ActionBarContextView)view);
        else view.setVisibility(View.VISIBLE);
        this.paused = false;
    }
}
