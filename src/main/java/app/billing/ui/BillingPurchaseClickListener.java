/*
 * Click handler that passes each click and its view to the static
 * FragmentBillingPurchase.onConfirmClick for the fragment captured at construction.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentBillingPurchase;

public final class BillingPurchaseClickListener implements View.OnClickListener {
    public final FragmentBillingPurchase fragment;

    public BillingPurchaseClickListener(FragmentBillingPurchase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBillingPurchase.onConfirmClick(this.fragment, view);
    }
}
