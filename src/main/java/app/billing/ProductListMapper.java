/*
 * Maps each emitted List through PaymentServiceImpl.subscriptionsFromPurchases, passing the
 * captured PaymentServiceImpl and a forceRefresh flag fixed at construction. Each instance
 * therefore serves a single refresh mode.
 */
package app.billing;

import java.util.List;
import io.reactivex.rxjava3.functions.Function;

public final class ProductListMapper implements Function {
    public final PaymentServiceImpl manager;
    public final boolean forceRefresh;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.subscriptionsFromPurchases(this.manager, this.forceRefresh, (List) obj);
    }

    public ProductListMapper(PaymentServiceImpl paymentServiceImpl, boolean forceRefresh) {
        this.manager = paymentServiceImpl;
        this.forceRefresh = forceRefresh;
    }
}
