package app.forecast;

import app.billing.PurchaseRepository;

// Lambda-generated wrapper
public final class PaymentFeatureMapper implements w8.l_2 {
    /**
     * Holds no state, so one shared instance serves every product stream.
     */
    public static final PaymentFeatureMapper INSTANCE = new PaymentFeatureMapper();

    private PaymentFeatureMapper() {
    }

    @Override
    public final Object a(Object p0) {
        return FeatureAccessChecker.mapPaymentState((PurchaseRepository.ProductPaymentState) p0);
    }
}
