/*
 * Robolectric test of the subscription screen. Its button launches a billing flow for the
 * subscription offer, and a screen opened once a purchase exists finishes by itself after the
 * looper runs.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dispatch.PlayBillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playbilling.ProductParams;

/** The other version's subscription screen, on the main version's billing data source. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionTest {

    @Test
    public void subscribeLaunchesTheFlowAndTheScreenClosesOnceSubscribed() throws Exception {
        // Idling before and after setup lets the billing work posted on the main looper finish, so
        // the screen sees the current purchase state.
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySubscription screen = Robolectric.setupActivity(ActivitySubscription.class);
        shadowOf(Looper.getMainLooper()).idle();
        PlayBillingClient billingClient = ((SHApplication) screen.getApplication()).container.billingDataSource.billingClient;

        screen.subscriptionButton.performClick();
        // The launched flow keeps its product list; the first entry must carry the client's offer
        // token.
        ProductParams product = (ProductParams) billingClient.launchedFlow.productParamsList.get(0);
        assertEquals(PlayBillingClient.OFFER_TOKEN, product.offerToken);
        // Launching the flow alone does not close the screen.
        assertFalse(screen.isFinishing());

        // Opened again after a purchase, its update finds the purchase and the screen closes.
        billingClient.addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-3\",\"acknowledged\":true}");
        ActivitySubscription again = Robolectric.setupActivity(ActivitySubscription.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
