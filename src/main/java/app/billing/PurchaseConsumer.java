/*
 * An RxJava Consumer bound to one PaymentServiceImpl and one Purchase. Each ApiResult it receives
 * is forwarded to PaymentServiceImpl.onAcknowledgeValidated along with that Purchase, so every
 * emission relates to a single purchase.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class PurchaseConsumer implements Consumer {
    public final PaymentServiceImpl manager;
    public final Purchase purchase;

    @Override
    public final void accept(Object obj) {
        PaymentServiceImpl.onAcknowledgeValidated(this.manager, this.purchase, (ApiResult) obj);
    }

    public PurchaseConsumer(PaymentServiceImpl paymentServiceImpl, Purchase purchase) {
        this.manager = paymentServiceImpl;
        this.purchase = purchase;
    }
}
