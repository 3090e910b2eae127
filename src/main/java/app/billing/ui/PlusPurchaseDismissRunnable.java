/*
 * Action that, each time it runs, calls the post-purchase fragment's static onSystemUiRequest with
 * the fragment it was given at construction.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentPlusPostPurchase;

public final class PlusPurchaseDismissRunnable implements w8.a_2 {
    public final FragmentPlusPostPurchase f$0;

    public PlusPurchaseDismissRunnable(FragmentPlusPostPurchase fragmentPlusPostPurchase) {
        this.f$0 = fragmentPlusPostPurchase;
    }

    @Override
    public final void run() {
        FragmentPlusPostPurchase.onSystemUiRequest(this.f$0);
    }
}
