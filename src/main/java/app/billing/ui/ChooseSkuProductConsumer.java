/*
 * Consumer that keeps a fragment and a product, and passes each received SkuItem with both to
 * onSkuSelected.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;
import com.galtevia.data.Product;

public final class ChooseSkuProductConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku f$0;
    public final Product f$1;

    public ChooseSkuProductConsumer(FragmentBillingChooseSku fragmentBillingChooseSku, Product product) {
        this.f$0 = fragmentBillingChooseSku;
        this.f$1 = product;
    }

    @Override
    public final void a(Object obj) {
        // The input is cast to SkuItem, so a value of another type fails here.
        FragmentBillingChooseSku.onSkuSelected(this.f$0, this.f$1, (SkuItem) obj);
    }
}
