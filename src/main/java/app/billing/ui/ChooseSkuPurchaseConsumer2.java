/*
 * Consumer that keeps a fragment and a product, and passes each received value with both to the
 * fragment's static loadSkus method.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;
import com.galtevia.data.Product;

public final class ChooseSkuPurchaseConsumer2 implements w8.e_2 {
    public final FragmentBillingChooseSku f$0;
    public final Product f$1;

    public ChooseSkuPurchaseConsumer2(FragmentBillingChooseSku fragmentBillingChooseSku, Product product) {
        this.f$0 = fragmentBillingChooseSku;
        this.f$1 = product;
    }

    @Override
    public final void a(Object obj) {
        // The product is fixed at construction, so every call loads for this same product.
        FragmentBillingChooseSku.loadSkus(this.f$0, this.f$1, (o9.k_2) obj);
    }
}
