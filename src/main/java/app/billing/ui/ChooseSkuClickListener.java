/*
 * Click listener that holds one SKU choice fragment and passes each click, with the clicked view,
 * to its static openCharityLink method.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this fragment.
     */
    public final FragmentBillingChooseSku f$0;

    public ChooseSkuClickListener(FragmentBillingChooseSku fragmentBillingChooseSku) {
        this.f$0 = fragmentBillingChooseSku;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentBillingChooseSku.openCharityLink(this.f$0, view);
    }
}
