/*
 * An RxJava Consumer tied to one Purchase and one PaymentServiceImpl. Each ApiResult it receives
 * goes to PaymentServiceImpl.onPurchaseValidated with that Purchase, so validation outcomes are
 * matched to the purchase that triggered them.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class PurchaseValidationConsumer implements Consumer {
    public final Purchase purchase;
    public final PaymentServiceImpl manager;

    @Override
    public final void accept(Object obj) {
        PaymentServiceImpl.onPurchaseValidated(this.manager, this.purchase, (ApiResult) obj);
    }

    public PurchaseValidationConsumer(PaymentServiceImpl paymentServiceImpl, Purchase purchase) {
        this.manager = paymentServiceImpl;
        this.purchase = purchase;
    }
}
