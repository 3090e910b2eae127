/*
 * A shared stateless Predicate that casts each item to PaymentServiceImpl.ConnectionState and
 * keeps it only when PaymentServiceImpl.isPurchasePending returns true.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Predicate;

public final class PurchasePendingPredicate implements Predicate {
    public static final PurchasePendingPredicate INSTANCE = new PurchasePendingPredicate();

    private PurchasePendingPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return PaymentServiceImpl.isPurchasePending((PaymentServiceImpl.ConnectionState) obj);
    }
}
