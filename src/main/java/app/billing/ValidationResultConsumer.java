/*
 * An RxJava Consumer that casts each item to ForecastMapV3Data and passes it to
 * PaymentServiceImpl.handleValidationResult along with the PaymentServiceImpl captured at
 * construction.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Consumer;
import maps.ForecastMapV3Data;

public final class ValidationResultConsumer implements Consumer {
    public final PaymentServiceImpl manager;

    @Override
    public final void accept(Object obj) {
        PaymentServiceImpl.handleValidationResult(this.manager, (ForecastMapV3Data) obj);
    }

    public ValidationResultConsumer(PaymentServiceImpl paymentServiceImpl) {
        this.manager = paymentServiceImpl;
    }
}
