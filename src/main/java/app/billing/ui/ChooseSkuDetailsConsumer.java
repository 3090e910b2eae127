/*
 * Consumer that keeps a fragment, a product and a view, and passes each received
 * ProductPaymentState along with all three to bindUpsellInfo.
 */
package app.billing.ui;

import android.view.View;

import app.billing.PurchaseRepository;

import com.galtevia.billing.FragmentBillingChooseSku;
import com.galtevia.data.Product;

public final class ChooseSkuDetailsConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku f$0;
    public final Product f$1;
    /**
     * The view is kept from construction, so each state is bound into this same view.
     */
    public final View f$2;

    public ChooseSkuDetailsConsumer(FragmentBillingChooseSku fragmentBillingChooseSku, Product product, View view) {
        this.f$0 = fragmentBillingChooseSku;
        this.f$1 = product;
        this.f$2 = view;
    }

    @Override
    public final void a(Object obj) {
        // The input is cast to ProductPaymentState, so a value of another type fails here.
        FragmentBillingChooseSku.bindUpsellInfo(this.f$0, this.f$1, this.f$2, (PurchaseRepository.ProductPaymentState) obj);
    }
}
