/* Stand-in for Google Play Billing (not served): the members the app calls; it answers unpaid (no products, no purchases). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details read from its JSON ("price", "price_currency_code"). */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
