/*
 * A shared stateless Predicate that casts each item to PaymentServiceImpl.ConnectionState and
 * keeps it only when PaymentServiceImpl.isPurchaseState returns true.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Predicate;

public final class PurchaseStatePredicate implements Predicate {
    public static final PurchaseStatePredicate INSTANCE = new PurchaseStatePredicate();

    private PurchaseStatePredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return PaymentServiceImpl.isPurchaseState((PaymentServiceImpl.ConnectionState) obj);
    }
}
