/*
 * A shared stateless Predicate that casts each item to PaymentServiceImpl.ConnectionState and
 * keeps it only when PaymentServiceImpl.isPurchaseAcknowledged returns true for it.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Predicate;

public final class PurchaseAcknowledgedPredicate implements Predicate {
    public static final PurchaseAcknowledgedPredicate INSTANCE = new PurchaseAcknowledgedPredicate();

    private PurchaseAcknowledgedPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return PaymentServiceImpl.isPurchaseAcknowledged((PaymentServiceImpl.ConnectionState) obj);
    }
}
