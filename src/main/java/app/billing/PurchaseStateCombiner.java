/*
 * A shared BiFunction that casts its inputs to a Boolean and a PaymentServiceImpl.ConnectionState,
 * in that order, and returns PaymentServiceImpl.combinePurchaseState for them.
 */
package app.billing;

import io.reactivex.rxjava3.functions.BiFunction;

public final class PurchaseStateCombiner implements BiFunction {
    public static final PurchaseStateCombiner INSTANCE = new PurchaseStateCombiner();

    private PurchaseStateCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return PaymentServiceImpl.combinePurchaseState((Boolean) obj, (PaymentServiceImpl.ConnectionState) obj2);
    }
}
