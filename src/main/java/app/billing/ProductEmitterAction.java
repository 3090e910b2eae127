/*
 * A SingleOnSubscribe that, on each subscription, passes the subscriber's SingleEmitter and the
 * captured PaymentServiceImpl to PaymentServiceImpl.queryActiveSubscriptions. The Single completes
 * only through that emitter.
 */
package app.billing;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class ProductEmitterAction implements SingleOnSubscribe {
    public final PaymentServiceImpl manager;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        PaymentServiceImpl.queryActiveSubscriptions(this.manager, emitter);
    }

    public ProductEmitterAction(PaymentServiceImpl paymentServiceImpl) {
        this.manager = paymentServiceImpl;
    }
}
