/*
 * Click listener that holds one upgrade fragment and passes each click, with the clicked view, to
 * its static onSupporterClick method.
 */
package app.billing.ui;

import android.view.View;

import com.galtevia.billing.FragmentUpgrade;

public final class UpgradeSupporterClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click goes to this fragment.
     */
    public final FragmentUpgrade f$0;

    public UpgradeSupporterClickListener(FragmentUpgrade fragmentUpgrade) {
        this.f$0 = fragmentUpgrade;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentUpgrade.onSupporterClick(this.f$0, view);
    }
}
