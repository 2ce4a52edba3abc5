/*
 * Robolectric tests of the billing data source held by the app's container, covering how purchase
 * JSON maps to a state, which states count as subscribed, acknowledgement of an unacknowledged
 * purchase, and the retry delay after failed setups. The main looper is paused, so posted work
 * runs only when a test idles it or moves its clock.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dispatch.BillingResult;
import app.dispatch.BillingResults;

import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import origo.swh.SHApplication;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionRulesTest {
    private BillingDataSource dataSource;

    @Before
    public void findDataSource() {
        // Every test uses the data source the app builds at start, not a fresh one.
        dataSource = ((SHApplication) RuntimeEnvironment.getApplication()).container.billingDataSource;
    }

    /** Runs what is posted: the billing connection, its answers and the LiveData updates. */
    private static void idle() {
        // Runs everything already due on the paused main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PurchaseState state() {
        // Reads the LiveData's current value directly, so it is current only after idle.
        return (PurchaseState) dataSource.observeSkuState("subs_06a").getValue();
    }

    /** The answer MainActivity and ActivitySettings get. */
    private boolean subscribed() throws InterruptedException {
        // Runs the suspend isSubscribed to completion on this thread.
        return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> SubscriptionFlowKt.isSubscribed(dataSource, continuation));
    }

    private PurchaseState process(String purchaseJson) throws Exception {
        // Feeds one purchase through the handler with an OK result, as a purchase update would.
        new BillingResponseHandler(dataSource).processPurchases(BillingResults.OK,
                Collections.singletonList(new Purchase(new JSONObject(purchaseJson))));
        idle();
        return state();
    }

    @Test
    public void purchaseJsonMapsToStateAndOnlyAcknowledgedCounts() throws Exception {
        // Lets the initial connection and query finish before the first check.
        idle();
        assertEquals(PurchaseState.UNPURCHASED, state());
        // The test expects purchaseState 4 as PENDING, which does not count as subscribed.
        assertEquals(PurchaseState.PENDING, process("{\"productId\":\"subs_06a\",\"purchaseState\":4}"));
        assertFalse(subscribed());
        // Only PURCHASED_AND_ACKNOWLEDGED makes subscribed true.
        assertEquals(PurchaseState.PURCHASED_AND_ACKNOWLEDGED,
                process("{\"productId\":\"subs_06a\",\"purchaseState\":1,\"acknowledged\":true}"));
        assertTrue(subscribed());
        // A purchase of another product only: the subscription has lapsed.
        assertEquals(PurchaseState.UNPURCHASED, process("{\"productIds\":[\"other\"]}"));
        assertFalse(subscribed());
        // Without the keys, a purchase counts as purchased and acknowledged.
        assertEquals(PurchaseState.PURCHASED_AND_ACKNOWLEDGED, process("{\"productId\":\"subs_06a\"}"));
    }

    @Test
    public void unacknowledgedPurchaseIsAcknowledgedAndCountsOnceQueriedAgain() throws Exception {
        // The client is given an unacknowledged purchase to return on the next query.
        dataSource.billingClient.addTestPurchase("{\"productId\":\"subs_06a\",\"purchaseToken\":\"token-2\",\"acknowledged\":false}");
        idle();
        // Seen unacknowledged, it is PURCHASED and not yet a subscription.
        assertEquals(PurchaseState.PURCHASED, state());
        assertFalse(subscribed());
        // The client's stored purchase now reads acknowledged true, so the data source
        // acknowledged it, yet the state waits for a new query.
        assertTrue(((Purchase) dataSource.billingClient.queryPurchases().get(0)).c.getBoolean("acknowledged"));

        // update queries again and finds the purchase acknowledged.
        dataSource.update("test");
        idle();
        assertEquals(PurchaseState.PURCHASED_AND_ACKNOWLEDGED, state());
        assertTrue(subscribed());
    }

    @Test
    public void failedSetupReconnectsWithDoublingDelayUpToFifteenMinutes() {
        idle();
        BillingResult unavailable = new BillingResult(3, "Billing unavailable");
        dataSource.onBillingSetupFinished(unavailable);
        // One failure doubles the delay from 1000 to 2000.
        assertEquals(2000L, dataSource.retryDelayMillis);
        for (int i = 0; i < 9; i++) {
            dataSource.onBillingSetupFinished(unavailable);
        }
        // Ten failures in all give 2000, 4000 and so on up to 512000, then 1024000, which is held
        // at the 900000 cap.
        assertEquals(900000L, dataSource.retryDelayMillis);

        // The first retry, after one second, connects, which starts the delays over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // Each failure posts a retry at the delay before doubling, so the first is due at 1000 ms
        // and none has run at 999.
        assertEquals(900000L, dataSource.retryDelayMillis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1000L, dataSource.retryDelayMillis);
    }
}
