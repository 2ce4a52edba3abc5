// Stand-in for Google Play Billing's Purchase: its JSON (c) and its products (a()).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    /**
     * Takes a parsed object, whereas Play Billing's Purchase parses a JSON string and signature.
     */
    public Purchase(JSONObject json) {
        this.c = json;
    }

    public List<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }
}
