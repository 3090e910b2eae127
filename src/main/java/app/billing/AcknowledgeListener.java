/*
 * Receives acknowledgement callbacks from the Play Billing client through one shared instance and
 * hands each BillingResult to PaymentServiceImpl.ignoreBillingResultStatic; the private
 * constructor keeps INSTANCE the only instance.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    private AcknowledgeListener() {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        PaymentServiceImpl.ignoreBillingResultStatic(billingResult);
    }
}
