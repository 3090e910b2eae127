/*
 * Click handler that forwards each click, with the clicked view, to the static
 * BaseBillingFragment.handleClick for the fragment captured at construction.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.BaseBillingFragment;

public final class BillingClickListener implements View.OnClickListener {
    public final BaseBillingFragment target;

    public BillingClickListener(BaseBillingFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        BaseBillingFragment.handleClick(this.target, view);
    }
}
