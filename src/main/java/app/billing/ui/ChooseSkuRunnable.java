/*
 * Runnable that calls FragmentBillingChooseSku.refreshSkuList for the fragment captured at
 * construction each time it runs.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class ChooseSkuRunnable implements Runnable {
    public final FragmentBillingChooseSku fragment;

    public ChooseSkuRunnable(FragmentBillingChooseSku fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FragmentBillingChooseSku.refreshSkuList(this.fragment);
    }
}
