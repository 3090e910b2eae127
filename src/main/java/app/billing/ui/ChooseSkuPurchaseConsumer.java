/*
 * Casts each value passed to a() to PurchaseRepository.ProductPaymentState and forwards it with
 * the captured fragment to FragmentBillingChooseSku.addOwnedSku; a value of another type fails the
 * cast.
 */
package app.billing.ui;

import app.billing.PurchaseRepository;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuPurchaseConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku fragment;

    public ChooseSkuPurchaseConsumer(FragmentBillingChooseSku fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        FragmentBillingChooseSku.addOwnedSku(this.fragment, (PurchaseRepository.ProductPaymentState) o);
    }
}
