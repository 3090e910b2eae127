/*
 * Maps each PaymentServiceImpl.ConnectionState through PaymentServiceImpl.mapConnectionState,
 * supplying the PaymentServiceImpl and Product captured at construction, so the mapping applies to
 * that one product only.
 */
package app.billing;

import com.galtevia.data.Product;
import io.reactivex.rxjava3.functions.Function;

public final class PurchaseStateMapper implements Function {
    public final PaymentServiceImpl manager;
    public final Product product;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.mapConnectionState(this.manager, this.product, (PaymentServiceImpl.ConnectionState) obj);
    }

    public PurchaseStateMapper(PaymentServiceImpl paymentServiceImpl, Product product) {
        this.manager = paymentServiceImpl;
        this.product = product;
    }
}
