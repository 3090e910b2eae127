/*
 * Mapping function that keeps a fragment and a product, and turns each received value into the
 * result of observePurchase with both.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;
import com.galtevia.data.Product;

public final class ChooseSkuPriceMapper implements w8.l_2 {
    public final FragmentBillingChooseSku f$0;
    public final Product f$1;

    public ChooseSkuPriceMapper(FragmentBillingChooseSku fragmentBillingChooseSku, Product product) {
        this.f$0 = fragmentBillingChooseSku;
        this.f$1 = product;
    }

    @Override
    public final Object a(Object obj) {
        // The product is fixed at construction, so each mapped value is paired with this same
        // product.
        return FragmentBillingChooseSku.observePurchase(this.f$0, this.f$1, (com.android.billingclient.api.c_2) obj);
    }
}
