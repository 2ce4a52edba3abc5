/*
 * Robolectric tests of the rating screen. A tapped star stores its number as star_count in default
 * preferences and lights that many stars; only five stars also opens the store page. A reopened
 * screen shows the stored rating, and a stored five does not open the page again.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarsTest {

    /**
     * Returns the resource id the star's drawable was made from, which tells a lit star from an
     * unlit one.
     */
    private static int shown(ImageView star) {
        Drawable drawable = star.getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void threeStarsAreStoredAndShown() {
        ActivityStars stars = Robolectric.setupActivity(ActivityStars.class);
        stars.starThree.performClick();

        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(stars).getInt("star_count", 0));
        assertEquals(R.drawable.star_on, shown(stars.starThree));
        // Stars above the chosen one stay off.
        assertEquals(R.drawable.star_off, shown(stars.starFour));
        // Fewer than five stars opens no page.
        assertNull(shadowOf(stars).getNextStartedActivity());

        // Reopened, the stored rating is shown again.
        ActivityStars again = Robolectric.setupActivity(ActivityStars.class);
        assertEquals(R.drawable.star_on, shown(again.starOne));
        assertEquals(R.drawable.star_off, shown(again.starFive));
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        ActivityStars stars = Robolectric.setupActivity(ActivityStars.class);
        stars.starFive.performClick();

        Intent store = shadowOf(stars).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened through a market: link for this package.
        assertEquals("market://details?id=origo.swh", store.getDataString());
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("star_count", 0));

        // Reopened, the five stars are shown and the store page does not open again.
        ActivityStars again = Robolectric.setupActivity(ActivityStars.class);
        assertEquals(R.drawable.star_on, shown(again.starFive));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
