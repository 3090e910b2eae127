// Stand-in for the Google Play Billing Library's BillingClient (com.android.billingclient:billing 4.x),
// which needs the Play Store. The connection succeeds, the store lists the app's subscriptions with
// their prices, the account owns no purchase, and every purchase flow ends as cancelled by the user.
// Only code in this package (the tests' store account) can give the account a purchase. Answers
// are posted to the main looper, as the real client calls back on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The store's products of this app: SKU, subscription period, price in euro micros. */
    private static final String[][] PRODUCTS = {
            {"plus_yearly", "P1Y", "19990000"}, {"plus_monthly", "P1M", "2490000"},
            {"plus_yearly_free", "P1Y", "24990000"}, {"supporter", "P1Y", "9990000"},
            {"adfree", "P1Y", "4990000"}};

    /** The purchases of the device's Google account: none, unless code of this package adds one. */
    static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    /** The account's purchases; all products here are subscriptions. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = SkuType.SUBS.equals(skuType) ? new ArrayList<>(purchases) : Collections.emptyList();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /** The asked products that the store lists; like the real store, unknown SKUs are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (SkuType.SUBS.equals(params.getSkuType()) && params.getSkusList().contains(product[0])) {
                try {
                    details.add(new SkuDetails("{\"productId\":\"" + product[0] + "\",\"type\":\"subs\","
                            + "\"subscriptionPeriod\":\"" + product[1] + "\",\"price_amount_micros\":" + product[2]
                            + ",\"price_currency_code\":\"EUR\"}"));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean owned = false;
        for (Purchase purchase : purchases) {
            owned |= purchase.getPurchaseToken().equals(params.getPurchaseToken());
        }
        BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** The flow starts, and then ends with the user-cancelled result and no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }
}
