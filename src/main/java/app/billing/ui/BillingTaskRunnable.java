/*
 * Runnable that, each time it runs, calls the billing fragment's static runBillingTask with the
 * fragment it was given at construction.
 */
package app.billing.ui;

import com.galtevia.billing.BaseBillingFragment;

public final class BillingTaskRunnable implements Runnable {
    public final BaseBillingFragment f$0;

    public BillingTaskRunnable(BaseBillingFragment baseBillingFragment) {
        this.f$0 = baseBillingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseBillingFragment.runBillingTask(this.f$0);
    }
}
