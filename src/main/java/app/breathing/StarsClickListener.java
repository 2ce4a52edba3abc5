/*
 * Turns a tap on one of five star views into a rating on the stars activity. Kinds 0 to 3 map to
 * ratings 1 to 4 and any other kind gives 5, e.g. kind 2 calls updateStars(3).
 */
package app.breathing;

import android.view.View;

import origo.swh.ActivityStars;

public final class StarsClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final ActivityStars stars;

    public StarsClickListener(ActivityStars stars, int kind) {
        this.kind = kind;
        this.stars = stars;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.stars.updateStars(1);
                return;
            case 1:
                this.stars.updateStars(2);
                return;
            case 2:
                this.stars.updateStars(3);
                return;
            case 3:
                this.stars.updateStars(4);
                return;
            default:
                this.stars.updateStars(5);
                return;
        }
    }
}
