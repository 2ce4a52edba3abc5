// Stand-in for Google Play Billing's ProductDetails of a subscription.
package playbilling;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pricing.PhaseList;

public final class ProductInfo {
    public final String productId;
    public final String title;
    public final ArrayList offerDetailsList = new ArrayList();
    public final JSONObject json = new JSONObject();

    /** A subscription with one offer of one pricing phase. */
    public ProductInfo(String productId, String title, String offerToken, String formattedPrice) {
        this.productId = productId;
        this.title = title;
        ArrayList phases = new ArrayList();
        phases.add(new PhaseInfo(formattedPrice));
        offerDetailsList.add(new OfferInfo(offerToken, new PhaseList(phases)));
        try {
            // The JSON holds only these three fields. The library's product JSON also carries a
            // name, a description and the offers.
            json.put("productId", productId).put("type", "subs").put("title", title);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one-time purchase offer; a subscription has none. */
    public OfferInfo oneTimeOffer() {
        return null;
    }
}
