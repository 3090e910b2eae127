/*
 * Predicate that tests each received Long by calling canScrollCarousel on the SKU choice fragment
 * and returns its verdict.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuPredicate implements w8.m_2 {
    public final FragmentBillingChooseSku f$0;

    public ChooseSkuPredicate(FragmentBillingChooseSku fragmentBillingChooseSku) {
        this.f$0 = fragmentBillingChooseSku;
    }

    @Override
    public final boolean a(Object obj) {
        // A null Long is passed through to the fragment's method unchanged.
        return FragmentBillingChooseSku.canScrollCarousel(this.f$0, (Long) obj);
    }
}
