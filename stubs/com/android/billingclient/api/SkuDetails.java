// Stand-in for the Google Play Billing Library's SkuDetails (see BillingClient), read from the
// SKU JSON like the real class.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public String getSubscriptionPeriod() {
        return parsedJson.optString("subscriptionPeriod");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return parsedJson.optString("price_currency_code");
    }
}
