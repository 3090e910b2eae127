/*
 * Binds a PaymentServiceImpl and a Product so that each Boolean in a stream is mapped through
 * PaymentServiceImpl.refreshProductState, which receives both bound objects plus the flag.
 */
package app.billing;

import com.galtevia.data.Product;
import io.reactivex.rxjava3.functions.Function;

public final class ProductFlagMapper implements Function {
    public final PaymentServiceImpl manager;
    public final Product product;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.refreshProductState(this.manager, this.product, (Boolean) obj);
    }

    public ProductFlagMapper(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
