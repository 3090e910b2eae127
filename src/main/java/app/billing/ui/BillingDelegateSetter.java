/*
 * Static helper that puts a purchase repository into a billing fragment by writing the fragment's
 * public paymentService field.
 */
package app.billing.ui;

import app.billing.PurchaseRepository;

import com.galtevia.billing.BaseBillingFragment;

public final class BillingDelegateSetter {
    public static void setBillingDelegate(BaseBillingFragment baseBillingFragment, PurchaseRepository purchaseRepository) {
        // Replaces any earlier value, and a null repository is stored as it is.
        baseBillingFragment.paymentService = purchaseRepository;
    }
}
