/*
 * Casts each value passed to a() to Long and forwards it with the captured fragment to
 * FragmentBillingChooseSku.scrollCarousel; a value of another type fails the cast.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuLongConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku fragment;

    public ChooseSkuLongConsumer(FragmentBillingChooseSku fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        FragmentBillingChooseSku.scrollCarousel(this.fragment, (Long) o);
    }
}
