/*
 * An RxJava Consumer that casts each item to ProductPaymentState and hands it to
 * PaymentServiceImpl.updateProductState, together with the captured PaymentServiceImpl and
 * Product; it returns nothing to the stream.
 */
package app.billing;

import com.galtevia.data.Product;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProductStateConsumer implements Consumer {
    public final Product product;
    public final PaymentServiceImpl manager;

    @Override
    public final void accept(Object obj) {
        PaymentServiceImpl.updateProductState(this.manager, this.product, (PurchaseRepository.ProductPaymentState) obj);
    }

    public ProductStateConsumer(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
