/*
 * Shows a full-screen five-star rating whose count persists in default shared preferences under
 * star_count. onCreate finds the five stars, redraws them from the saved count through
 * updateStars, and then gives each star a StarsClickListener. updateStars saves the new count,
 * redraws all stars and, for a full rating given after setup, opens the app's store listing. The
 * listeners must be attached only after the restoring call.
 */
package origo.swh;

import app.breathing.StarsClickListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ActivityStars extends Activity {
    public SharedPreferences prefs = null;
    public ImageView starOne;
    public ImageView starTwo;
    public ImageView starThree;
    public ImageView starFour;
    public ImageView starFive;

    public final void updateStars(int starCount) {
        // commit writes synchronously before the stars are redrawn; counts are expected from 0,
        // which leaves every star in the first drawable, to 5.
        this.prefs.edit().putInt("star_count", starCount).commit();

        // Every star is reset first so that a lower rating clears the stars above it; a count of 3
        // gives stars 1 to 3 the second drawable and leaves 4 and 5 in the first.
        for(int i = 1; i <= 5; ++i) {
            // Views are found by a resource name built from the index, which must match the
            // imageViewStar1 to imageViewStar5 ids used in onCreate.
            String imageViewId = "imageViewStar" + String.valueOf(i);
            ((ImageView)this.findViewById(this.getResources().getIdentifier(imageViewId, "id", this.getPackageName()))).setImageDrawable(this.getResources().getDrawable(2131165515));
        }

        for(int i = 1; i <= starCount; ++i) {
            String imageViewId = "imageViewStar" + String.valueOf(i);
            ((ImageView) this.findViewById(this.getResources().getIdentifier(imageViewId, "id", this.getPackageName()))).setImageDrawable(this.getResources().getDrawable(2131165514));
        }

        String packageName = this.getPackageName();
        // A full rating opens the store page, falling back to the web page without a store app.
        // Only a tap does: while onCreate restores the saved rating, the stars have no listeners.
        if(starCount == 5 && this.starFive.hasOnClickListeners()) {
            try {
                String marketUri = "market://details?id=" + packageName;
                Uri uri = Uri.parse(marketUri);
                Intent market = new Intent("android.intent.action.VIEW", uri);
                // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                this.startActivity(market);
            } catch (ActivityNotFoundException e) {
                String playUri = "https://play.google.com/store/apps/details?id=" + packageName;
                Uri play = Uri.parse(playUri);
                Intent intentPlay = new Intent("android.intent.action.VIEW", play);
                intentPlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                this.startActivity(intentPlay);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedState);
        this.setContentView(2131427361);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefs.edit();
        this.starOne = this.findViewById(R.id.imageViewStar1);
        this.starTwo = this.findViewById(R.id.imageViewStar2);
        this.starThree = this.findViewById(R.id.imageViewStar3);
        this.starFour = this.findViewById(R.id.imageViewStar4);
        this.starFive = this.findViewById(R.id.imageViewStar5);
        // This restores the saved rating.
        this.updateStars(this.prefs.getInt("star_count", 0));
        // Indices 0 to 4 go with stars one to five.
        this.starOne.setOnClickListener(new StarsClickListener(this, 0));
        this.starTwo.setOnClickListener(new StarsClickListener(this, 1));
        this.starThree.setOnClickListener(new StarsClickListener(this, 2));
        this.starFour.setOnClickListener(new StarsClickListener(this, 3));
        this.starFive.setOnClickListener(new StarsClickListener(this, 4));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
