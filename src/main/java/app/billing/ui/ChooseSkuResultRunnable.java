/*
 * Captures a fragment with the billingResult value, purchase and SKU lists, a payment state and a
 * product list. On run it passes them unchanged, in that order, to
 * FragmentBillingChooseSku.forwardBillingResult, so that call happens later on whichever thread
 * runs the Runnable.
 */
package app.billing.ui;

import app.billing.PurchaseRepository;

import com.galtevia.billing.FragmentBillingChooseSku;

import java.util.List;

public final class ChooseSkuResultRunnable implements Runnable {
    public final FragmentBillingChooseSku fragment;
    public final com.android.billingclient.api.g_2 billingResult;
    public final List purchases;
    public final List skus;
    public final PurchaseRepository.ProductPaymentState listener;
    public final List products;

    public ChooseSkuResultRunnable(FragmentBillingChooseSku fragment, com.android.billingclient.api.g_2 billingResult, List purchases, List skus, PurchaseRepository.ProductPaymentState listener, List products) {
        this.fragment = fragment;
        this.billingResult = billingResult;
        this.purchases = purchases;
        this.skus = skus;
        this.listener = listener;
        this.products = products;
    }

    @Override
    public final void run() {
        FragmentBillingChooseSku.forwardBillingResult(this.fragment, this.billingResult, this.purchases, this.skus, this.listener, this.products);
    }
}
