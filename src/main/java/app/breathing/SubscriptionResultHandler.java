/*
 * Maps a LiveData value to a UI or state update. The constructor's kind, owner and target decide
 * the casts in invoke: kind 0 moves an ActivityResume's ViewPager2, and kind 1 enables or disables
 * a TodayFragment's inputs. Kind 2 stores the subscription result in a BooleanRef and refreshes
 * ActivitySettings, and any other kind updates MainActivity's subscription flag and notifications.
 * Kinds 1, 2 and the default count a subscription only when the state is
 * PURCHASED_AND_ACKNOWLEDGED.
 */
package app.breathing;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import billing.BillingDataSource;
import billing.PurchaseState;

import java.util.concurrent.atomic.AtomicBoolean;

import origo.swh.ActivityResume;
import origo.swh.ActivitySettings;
import origo.swh.MainActivity;

/**
 * Callback shared by several screens; {@code kind} selects which screen it serves
 * and how {@code owner} and {@code target} are interpreted.
 */
public final class SubscriptionResultHandler implements kotlin.jvm.functions.Function1 {
    /**
     * Expected owner/target pairs: 0 is ActivityResume/ViewPager2, 1 is
     * ActivityResume/TodayFragment, 2 is BooleanRef/ActivitySettings, and any other kind is
     * MainActivity/BooleanRef.
     */
    public final int kind;
    public final Object owner;
    public final Object target;

    public SubscriptionResultHandler(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /**
     * The expected value type depends on kind: kind 0 casts it to Integer and every other kind to
     * PurchaseState. A mismatched pair fails with ClassCastException. Every path returns Unit.
     */
    @Override
    public final Object invoke(Object value) {
        boolean hasSubscription;
        boolean hasSubscription2;
        boolean hasSubscription3;
        switch (this.kind) {
            case 0:
                {
                    // A null value would fail here with NullPointerException while unboxing.
                    int it = (Integer) value;
                    ActivityResume this$0 = (ActivityResume) this.owner;
                    ViewPager2 viewPager = (ViewPager2) this.target;
                    int requestCode = ActivityResume.REQUEST_CODE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                    Log.i(this$0.tag, "getPageRound:" + it);
                    // Always goes to page index 2; the received number appears only in the log
                    // line.
                    viewPager.setCurrentItem(2);
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                PurchaseState purchaseState = (PurchaseState) value;
                ActivityResume activityResume = (ActivityResume) this.owner;
                // Any other state, including null, counts as no subscription and disables the
                // inputs.
                if (purchaseState == PurchaseState.PURCHASED_AND_ACKNOWLEDGED) {
                    hasSubscription = true;
                } else {
                    hasSubscription = false;
                }
                String tag = activityResume.tag;
                Log.i(tag, "hasSubscription: " + hasSubscription);
                TodayFragment controller = (TodayFragment) this.target;
                if (hasSubscription) {
                    // Throws NullPointerException before setInputsEnabled if the fragment
                    // reference is null.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(controller);
                    controller.setInputsEnabled(true);
                } else {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(controller);
                    controller.setInputsEnabled(false);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                PurchaseState purchaseState2 = (PurchaseState) value;
                kotlin.jvm.internal.Ref.BooleanRef subscriptionHolder = (kotlin.jvm.internal.Ref.BooleanRef) this.owner;
                if (purchaseState2 == PurchaseState.PURCHASED_AND_ACKNOWLEDGED) {
                    hasSubscription2 = true;
                } else {
                    hasSubscription2 = false;
                }
                // Writes into the holder shared with whoever created the BooleanRef, so that code
                // sees the latest result after each callback.
                subscriptionHolder.element = hasSubscription2;
                ActivitySettings activitySettings = (ActivitySettings) this.target;
                if (hasSubscription2) {
                    Log.i(activitySettings.logTag, "hasSubscription yes:" + hasSubscription2);
                    activitySettings.setControlsEnabled(true);
                    // loadSettings runs after the enabled state is applied in both branches, so
                    // settings always load with the controls already set.
                    activitySettings.loadSettings();
                } else {
                    Log.i(activitySettings.logTag, "hasSubscription no:" + hasSubscription2);
                    activitySettings.setControlsEnabled(false);
                    activitySettings.loadSettings();
                }
                return kotlin.Unit.INSTANCE;
            default:
                MainActivity mainActivity = (MainActivity) this.owner;
                PurchaseState purchaseState3 = (PurchaseState) value;
                BillingDataSource billingDataSource = mainActivity.appRepository;
                // If appRepository was never assigned, this throws
                // UninitializedPropertyAccessException naming billingDataSource; the throw null
                // after it is never reached.
                if (billingDataSource == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("billingDataSource");
                    throw null;
                }
                // While billing is disconnected, the value is ignored entirely and the holder
                // keeps its old value.
                if (billingDataSource.connected) {
                    Log.i(mainActivity.logTag, "hasSubscription: skuState:" + purchaseState3);
                    // Unlike kinds 1 and 2, a null state is skipped here instead of being treated
                    // as no subscription.
                    if (purchaseState3 != null) {
                        if (purchaseState3 == PurchaseState.PURCHASED_AND_ACKNOWLEDGED) {
                            hasSubscription3 = true;
                        } else {
                            hasSubscription3 = false;
                        }
                        kotlin.jvm.internal.Ref.BooleanRef subscriptionHolder2 = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
                        subscriptionHolder2.element = hasSubscription3;
                        Log.i(mainActivity.logTag, "hasSubscription: " + hasSubscription3);
                        // Only a true result has side effects; for example, a later false state
                        // does not reset subscriptionFlag or reschedule notifications.
                        if (subscriptionHolder2.element) {
                            Log.i(mainActivity.logTag, "hasSubscriptionX a:" + subscriptionHolder2.element);
                            AtomicBoolean atomicBoolean = mainActivity.subscriptionFlag;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(atomicBoolean);
                            // The flag is set before rescheduling, so it already reads true during
                            // that call; AtomicBoolean makes the change visible to other threads.
                            atomicBoolean.set(true);
                            mainActivity.rescheduleNotifications();
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
