/*
 * Stateless RxJava Function that maps a ProductPaymentState to its isPurchased flag through
 * FeatureAccessChecker.mapPaymentState; buildFeatureCheck applies it to each product's stream.
 */
package app.forecast;

import app.billing.PurchaseRepository;
import io.reactivex.rxjava3.functions.Function;

// Lambda-generated wrapper
public final class PaymentFeatureMapper implements Function {
    public static final PaymentFeatureMapper INSTANCE = new PaymentFeatureMapper();

    private PaymentFeatureMapper() {
    }

    @Override
    public final Object apply(Object p0) {
        return FeatureAccessChecker.mapPaymentState((PurchaseRepository.ProductPaymentState) p0);
    }
}
