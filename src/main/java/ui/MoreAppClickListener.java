/*
 * Builds a details link from the running app's package name and starts a view intent on it,
 * falling back from the market scheme to the web address.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import origo.swh.ActivityMoreApp;

/**
 * The four areas of ActivityMoreApp. The code names no other page, so each opens the app's own
 * store page as ActivityStars builds it: the store app, or the same page on the web without one.
 */
public final class MoreAppClickListener implements View.OnClickListener {
    public final ActivityMoreApp activity;
    public final int index;

    public MoreAppClickListener(ActivityMoreApp activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        String packageName = activity.getPackageName();
        try {
            // Throws ActivityNotFoundException when no installed app handles the market scheme,
            // which the catch turns into the https request.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
