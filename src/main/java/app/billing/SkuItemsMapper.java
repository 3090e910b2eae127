/*
 * Maps each emitted List through PaymentServiceImpl.mapSkuItems, passing the SKU list captured at
 * construction first and the PaymentServiceImpl second.
 */
package app.billing;

import java.util.List;
import io.reactivex.rxjava3.functions.Function;

public final class SkuItemsMapper implements Function {
    public final List skus;
    public final PaymentServiceImpl manager;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.mapSkuItems(this.skus, this.manager, (List) obj);
    }

    public SkuItemsMapper(List list, PaymentServiceImpl paymentServiceImpl) {
        this.skus = list;
        this.manager = paymentServiceImpl;
    }
}
