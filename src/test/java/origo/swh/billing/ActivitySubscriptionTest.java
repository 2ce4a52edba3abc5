/*
 * Checks the subscription screen against the billing client held in the application's container,
 * and whether a purchase unlocks the subscriber-only controls of other screens. A test adds a
 * purchase to that client before any screen opens; idle() then runs the posted billing answers, so
 * the screens see the purchase state when they are created. Without a purchase, opening the
 * settings screen must also reset the stored subscriber-only values. Drawables are compared
 * through the resource id they were created from, not by their pixels.
 */
package origo.swh.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.breathing.TodayFragment;

import app.dispatch.PlayBillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import origo.swh.ActivityResume;
import origo.swh.ActivitySettings;
import origo.swh.MainActivity;
import origo.swh.R;
import origo.swh.SHApplication;

import playbilling.ProductParams;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionTest {

    private static PlayBillingClient billingClient() {
        // This is the same client instance the screens query, so a purchase added here is seen by
        // every screen opened afterwards.
        return ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource.billingClient;
    }

    /** Runs what is posted: the app's billing connection and its answers. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivitySubscription openScreen() {
        idle();
        ActivitySubscription screen = Robolectric.setupActivity(ActivitySubscription.class);
        idle();
        return screen;
    }

    /** The results screen's day page, whose note and delete inputs are for subscribers. */
    private static TodayFragment openResultsDay() {
        ActivityResume results = Robolectric.setupActivity(ActivityResume.class);
        idle();
        // The day page is looked up by its fragment tag, which is expected to be "f1".
        return (TodayFragment) results.getSupportFragmentManager().findFragmentByTag("f1");
    }

    private static int shown(Drawable drawable) {
        // Returns the drawable resource id a drawable was inflated from, so it can be compared
        // with R.drawable values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void offerShowsTitlePriceAndNotSubscribedAndSubscribeLaunchesTheFlow() {
        ActivitySubscription screen = openScreen();
        assertEquals(PlayBillingClient.TITLE, screen.titleView.getText().toString());
        assertEquals(PlayBillingClient.FORMATTED_PRICE, screen.priceView.getText().toString());
        assertEquals(screen.getString(R.string.subscription_none_label), screen.statusView.getText().toString());
        assertEquals(R.drawable.subscription_button_offer, shown(screen.purchaseButton.getBackground()));

        screen.purchaseButton.performClick();
        // The launched flow records its parameters, and the first product must carry the offer
        // token and product id from the client's constants.
        ProductParams product = (ProductParams) billingClient().launchedFlow.productParamsList.get(0);
        assertEquals(PlayBillingClient.OFFER_TOKEN, product.offerToken);
        assertEquals(PlayBillingClient.PRODUCT_ID, product.productDetails.productId);
        idle();
        // Launching the flow alone buys nothing, so once the looper is idled the status still
        // reads not subscribed.
        assertEquals(screen.getString(R.string.subscription_none_label), screen.statusView.getText().toString());

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseAddedByTheTestUnlocksTheScreenMainSettingsAndResults() throws Exception {
        // The purchase is added before the screen opens, so the first billing answer already
        // contains it.
        billingClient().addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        ActivitySubscription screen = openScreen();
        assertEquals(screen.getString(R.string.subscription_active_label), screen.statusView.getText().toString());
        assertEquals(R.drawable.subscription_logo_active, shown(screen.iconView.getDrawable()));
        assertEquals(R.drawable.subscription_button_active, shown(screen.purchaseButton.getBackground()));
        screen.purchaseButton.performClick();
        // With an active subscription, the button is expected not to start a new purchase flow.
        assertNull(billingClient().launchedFlow);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // Each screen learns the purchase state on its own, so the main screen, the settings and
        // the results day page are each opened and idled.
        assertTrue(main.subscriptionFlag.get());

        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        idle();
        assertTrue(settings.russianRadio.isEnabled());
        assertTrue(settings.roundsSeekBar.isEnabled());
        assertTrue(settings.resetButton.isEnabled());
        assertTrue(settings.notificationCheckBox.isEnabled());

        TodayFragment day = openResultsDay();
        assertTrue(day.noteEditText.isEnabled());
        assertTrue(day.actionButton.isEnabled());
    }

    @Test
    public void withoutPurchaseTheLocksHold() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Subscriber-only values are stored first to show that opening settings without a purchase
        // resets them: language 3 becomes 0, rounds 4 become 10 and notifications true becomes
        // false.
        prefs.edit().putInt("pref_talk_lng", 3).putInt("pref_set_rounds", 4).putBoolean("pref_set_notification", true).commit();
        idle();

        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        idle();
        assertEquals(0, prefs.getInt("pref_talk_lng", -1));
        assertEquals(10, prefs.getInt("pref_set_rounds", -1));
        assertFalse(prefs.getBoolean("pref_set_notification", true));
        assertFalse(settings.russianRadio.isEnabled());
        assertFalse(settings.roundsSeekBar.isEnabled());
        assertFalse(settings.bgr99CheckBox.isEnabled());
        assertFalse(settings.bgr99CheckBox.isChecked());
        assertFalse(settings.resetButton.isEnabled());
        assertFalse(settings.notificationCheckBox.isChecked());

        TodayFragment day = openResultsDay();
        assertFalse(day.noteEditText.isEnabled());
        assertFalse(day.actionButton.isEnabled());
    }
}
