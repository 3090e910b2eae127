/*
 * A shared BiFunction that casts both inputs to SubscriptionValidationResult and returns
 * PaymentServiceImpl.mergeValidationResults for the pair, first argument first.
 */
package app.billing;

import io.reactivex.rxjava3.functions.BiFunction;

public final class StatePairCombiner implements BiFunction {
    public static final StatePairCombiner INSTANCE = new StatePairCombiner();

    private StatePairCombiner() {
    }

    @Override
    public final Object apply(Object obj1, Object obj2) {
        return PaymentServiceImpl.mergeValidationResults((PurchaseRepository.SubscriptionValidationResult) obj1, (PurchaseRepository.SubscriptionValidationResult) obj2);
    }
}
