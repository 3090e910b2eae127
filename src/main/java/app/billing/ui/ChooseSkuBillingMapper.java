/*
 * Mapping function that keeps the value passed at construction and turns each ProductPaymentState
 * it receives into the result of createBillingPair.
 */
package app.billing.ui;

import app.billing.PurchaseRepository;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuBillingMapper implements w8.l_2 {
    public final com.android.billingclient.api.c_2 f$0;

    public ChooseSkuBillingMapper(com.android.billingclient.api.c_2 billing) {
        this.f$0 = billing;
    }

    @Override
    public final Object a(Object obj) {
        // The input is cast to ProductPaymentState, so a value of another type fails here.
        return FragmentBillingChooseSku.createBillingPair(this.f$0, (PurchaseRepository.ProductPaymentState) obj);
    }
}
