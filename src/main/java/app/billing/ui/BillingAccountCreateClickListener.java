/*
 * Click listener that holds one account fragment and passes each click, with the clicked view, to
 * the fragment's static onCreateAccountClick handler.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentBillingAccount;

public final class BillingAccountCreateClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this same fragment.
     */
    public final FragmentBillingAccount f$0;

    public BillingAccountCreateClickListener(FragmentBillingAccount fragmentBillingAccount) {
        this.f$0 = fragmentBillingAccount;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentBillingAccount.onCreateAccountClick(this.f$0, view);
    }
}
