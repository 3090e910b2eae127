/*
 * Bridges the Play Billing query-purchases callback into an RxJava Single. Each response,
 * including its BillingResult and purchase list, is forwarded with the captured SingleEmitter to
 * PaymentServiceImpl.emitPurchasesUpdate.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.List;

public final class PurchasesUpdateListener implements PurchasesResponseListener {
    public final SingleEmitter emitter;
    public final PaymentServiceImpl manager;

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // The list arrives untyped and is passed on as received; the emitter resolves the Single
        // only through emitPurchasesUpdate.
        PaymentServiceImpl.emitPurchasesUpdate(this.manager, this.emitter, billingResult, list);
    }

    public PurchasesUpdateListener(PaymentServiceImpl paymentServiceImpl, SingleEmitter emitter) {
        this.manager = paymentServiceImpl;
        this.emitter = emitter;
    }
}
