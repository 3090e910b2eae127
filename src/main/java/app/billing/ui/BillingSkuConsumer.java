/*
 * Consumer that pairs one billing fragment with one SkuDetails and passes each received purchase
 * state, together with both, to handlePurchaseState.
 */
package app.billing.ui;

import com.android.billingclient.api.SkuDetails;

import app.billing.PurchaseRepository;

import com.galtevia.billing.BaseBillingFragment;

public final class BillingSkuConsumer implements w8.e_2 {
    public final BaseBillingFragment f$0;
    public final SkuDetails f$1;

    public BillingSkuConsumer(BaseBillingFragment baseBillingFragment, SkuDetails skuDetails) {
        this.f$0 = baseBillingFragment;
        this.f$1 = skuDetails;
    }

    @Override
    public final void a(Object obj) {
        // The incoming object is cast to PurchaseState, so a value of any other type fails with
        // ClassCastException.
        BaseBillingFragment.handlePurchaseState(this.f$0, this.f$1, (PurchaseRepository.PurchaseState) obj);
    }
}
