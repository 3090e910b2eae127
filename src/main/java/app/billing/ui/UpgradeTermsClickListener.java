/*
 * Click listener that holds one upgrade fragment and passes each click, with the clicked view, to
 * its static onTermsClick method.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentUpgrade;

public final class UpgradeTermsClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this fragment.
     */
    public final FragmentUpgrade f$0;

    public UpgradeTermsClickListener(FragmentUpgrade fragmentUpgrade) {
        this.f$0 = fragmentUpgrade;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentUpgrade.onTermsClick(this.f$0, view);
    }
}
