/*
 * An RxJava Consumer that casts each item to ProductPaymentState and passes it to
 * PaymentServiceImpl.storeProductState, together with the PaymentServiceImpl and Product captured
 * when it was built.
 */
package app.billing;

import com.galtevia.data.Product;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProductPaymentConsumer implements Consumer {
    public final PaymentServiceImpl manager;
    public final Product product;

    @Override
    public final void accept(Object obj) {
        PaymentServiceImpl.storeProductState(this.manager, this.product, (PurchaseRepository.ProductPaymentState) obj);
    }

    public ProductPaymentConsumer(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
