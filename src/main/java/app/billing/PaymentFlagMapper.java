/*
 * Binds a PaymentServiceImpl and a Product so that a stream of Boolean values can be mapped
 * through PaymentServiceImpl.mapPaymentFlag, which receives both bound objects plus each flag.
 */
package app.billing;

import com.galtevia.data.Product;
import io.reactivex.rxjava3.functions.Function;

public final class PaymentFlagMapper implements Function {
    public final PaymentServiceImpl manager;
    public final Product product;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.mapPaymentFlag(this.manager, this.product, (Boolean) obj);
    }

    public PaymentFlagMapper(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
