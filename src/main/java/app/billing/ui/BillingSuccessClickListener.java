/*
 * Click handler that passes each click and its view to the static FragmentBillingSuccess.onOkClick
 * for the fragment captured at construction.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentBillingSuccess;

public final class BillingSuccessClickListener implements View.OnClickListener {
    public final FragmentBillingSuccess fragment;

    public BillingSuccessClickListener(FragmentBillingSuccess fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBillingSuccess.onOkClick(this.fragment, view);
    }
}
