/*
 * Click listener that holds one account fragment and passes each click, with the clicked view, to
 * the fragment's static onSignInClick handler.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentBillingAccount;

public final class BillingAccountSignInClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this same fragment.
     */
    public final FragmentBillingAccount f$0;

    public BillingAccountSignInClickListener(FragmentBillingAccount fragmentBillingAccount) {
        this.f$0 = fragmentBillingAccount;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentBillingAccount.onSignInClick(this.f$0, view);
    }
}
