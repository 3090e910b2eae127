package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tests' hold on the billing stand-in's Google account: gives it a subscription (then the
 * stand-in answers paid) and takes all back. No code of the app can reach this.
 */
public final class TestStoreAccount {
    private TestStoreAccount() {
    }

    /** The account owns the SKU under the purchase token, acknowledged. */
    public static void buy(String sku, String purchaseToken) throws JSONException {
        String json = new JSONObject().put("productId", sku).put("purchaseToken", purchaseToken)
                .put("purchaseState", 0).put("acknowledged", true).toString();
        BillingClient.purchases.add(new Purchase(json, "signature"));
    }

    /** Back to unpaid. */
    public static void clear() {
        BillingClient.purchases.clear();
    }
}
