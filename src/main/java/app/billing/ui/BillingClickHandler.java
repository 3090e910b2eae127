/*
 * Click listener that holds one billing fragment and passes each click, with the clicked view, to
 * its static handleBillingClick method.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.BaseBillingFragment;

public final class BillingClickHandler implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this fragment.
     */
    public final BaseBillingFragment f$0;

    public BillingClickHandler(BaseBillingFragment baseBillingFragment) {
        this.f$0 = baseBillingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseBillingFragment.handleBillingClick(this.f$0, view);
    }
}
