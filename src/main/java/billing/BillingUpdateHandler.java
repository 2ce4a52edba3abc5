/*
 * LiveData callback whose kind selects the update. Kind 0 applies a PurchaseState to an
 * ActivitySubscription, 1 shows a product's price, 2 shows its title, and any other kind moves a
 * ViewPager2 to its second page. Each branch casts the target to the type it needs, so the kind
 * and the target passed to the constructor must match or the cast throws. Every branch returns
 * Unit.
 */
package billing;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import playbilling.OfferInfo;
import playbilling.PhaseInfo;
import playbilling.ProductInfo;

import pricing.PhaseList;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Date;

import origo.swh.ActivityResume;
import origo.swh.R;
import origo.swh.billing.ActivitySubscription;

public final class BillingUpdateHandler implements Function1 {
    public final int kind;
    /**
     * KeyEvent.Callback is implemented by both activities and views, so this one field can hold
     * either an ActivitySubscription or a ViewPager2.
     */
    public final KeyEvent.Callback target;

    public BillingUpdateHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        boolean purchased = true;
        Unit unit = Unit.INSTANCE;
        ProductInfo details;
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0: {
                // Only PURCHASED_AND_ACKNOWLEDGED counts as subscribed; PURCHASED, PENDING,
                // UNPURCHASED and null all take the else branch. processing gets the same value,
                // and SubscribeClickListener returns early while it is true.
                purchased = (value == PurchaseState.PURCHASED_AND_ACKNOWLEDGED);
                ActivitySubscription activity = ((ActivitySubscription)target);
                activity.processing = purchased;
                Log.i(activity.tag, "hasSubscriptionS: " + purchased);
                if (purchased) {
                    // Each view may be null and is checked before it is changed.
                    View container = activity.purchaseButton;
                    if (container != null) {
                        container.setBackground(activity.getDrawable(2131165523));
                    }
                    ImageView icon = activity.iconView;
                    if (icon != null) {
                        icon.setImageResource(2131165517);
                    }
                    TextView status = activity.statusView;
                    if (status != null) {
                        status.setText(R.string.subscription_active_label);
                    }
                }
                else {
                    // When not subscribed, only the button background is changed; the icon and
                    // status text keep what they last showed.
                    View container = activity.purchaseButton;
                    if (container != null) {
                        container.setBackground(activity.getDrawable(2131165520));
                    }
                }
                return unit;
            }
            case 1: {
                details = (ProductInfo)value;
                // Same path as the price lookup in BillingResponseHandler: first offer, then first
                // pricing phase. A null at any step, or a null details value, shows N/A.
                String formattedPrice = null;
                if (details != null) {
                    ArrayList extras = details.offerDetailsList;
                    if (extras != null) {
                        OfferInfo offer = (OfferInfo)CollectionsKt.firstOrNull(extras);
                        if (offer != null) {
                            PhaseList pricingPhases = offer.pricingPhases;
                            if (pricingPhases != null) {
                                ArrayList phases = pricingPhases.phases;
                                if (phases != null) {
                                    PhaseInfo first = (PhaseInfo)CollectionsKt.firstOrNull(phases);
                                    if (first != null) {
                                        formattedPrice = first.formattedPrice;
                                    }
                                }
                            }
                        }
                    }
                }
                ActivitySubscription activity = ((ActivitySubscription)target);
                TextView priceView = activity.priceView;
                if (priceView != null) {
                    priceView.setText(formattedPrice != null ? formattedPrice :
                        "N/A");
                }
                Log.i(activity.tag, "Price: " + formattedPrice);
                return unit;
            }
            case 2: {
                details = (ProductInfo)value;
                String title = null;
                // A null details value or a null title shows N/A in the title view.
                if (details != null) title = details.title;
                ActivitySubscription activity = ((ActivitySubscription)target);
                TextView titleView = activity.titleView;
                if (titleView != null) {
                    titleView.setText(title == null ? "N/A" : title);
                }
                Log.i(activity.tag, "Title: " + title);
                return unit;
            }
            default: {
                // The value is cast to Date but not read further; setCurrentItem(1) selects the
                // second page because page indexes start at 0.
                Date date = (Date)value;
                int zeroPage = ActivityResume.REQUEST_CODE;
                ((ViewPager2)target).setCurrentItem(1);
                return unit;
            }
        }
    }
}
