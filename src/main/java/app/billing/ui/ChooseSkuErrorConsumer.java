/*
 * Consumer that sends each received Throwable to the SKU choice fragment's static onSkuLoadError
 * method.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuErrorConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku f$0;

    public ChooseSkuErrorConsumer(FragmentBillingChooseSku fragmentBillingChooseSku) {
        this.f$0 = fragmentBillingChooseSku;
    }

    @Override
    public final void a(Object obj) {
        // The input is cast to Throwable, so a value of another type fails here.
        FragmentBillingChooseSku.onSkuLoadError(this.f$0, (Throwable) obj);
    }
}
