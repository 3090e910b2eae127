/*
 * A Callable capturing a PaymentServiceImpl and a Product. Each call returns
 * PaymentServiceImpl.lastKnownProductStateFor for that pair, evaluated only when invoked, not when
 * the Callable is built.
 */
package app.billing;

import com.galtevia.data.Product;

import java.util.concurrent.Callable;

public final class ProductPaymentCallable implements Callable {
    public final PaymentServiceImpl manager;
    public final Product product;

    @Override
    public final Object call() {
        return PaymentServiceImpl.lastKnownProductStateFor(this.manager, this.product);
    }

    public ProductPaymentCallable(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
