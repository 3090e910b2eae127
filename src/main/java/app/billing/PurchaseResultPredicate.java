/*
 * A shared stateless Predicate that casts each item to ForecastMapV3Data and keeps it only when
 * PaymentServiceImpl.isPurchaseResult returns true for it.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Predicate;
import maps.ForecastMapV3Data;

public final class PurchaseResultPredicate implements Predicate {
    public static final PurchaseResultPredicate INSTANCE = new PurchaseResultPredicate();

    private PurchaseResultPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return PaymentServiceImpl.isPurchaseResult((ForecastMapV3Data) obj);
    }
}
