package app.forecast;

import android.content.SharedPreferences;

import app.billing.PurchaseRepository;
import com.galtevia.data.Product;

/**
 * Decides feature access from the purchase state of the feature's products. The last answer per
 * feature is kept in preferences.
 */
public final class FeatureAccessChecker implements AuthorizationService {
    private final PurchaseRepository purchaseRepository;
    private final SharedPreferences preferences;
    private final boolean trustPurchasedFlag;

    public FeatureAccessChecker(PurchaseRepository purchaseRepository,
                                SharedPreferences preferences,
                                boolean trustPurchasedFlag) {
        aa.l_2.e(purchaseRepository, "paymentService");
        aa.l_2.e(preferences, "sharedPreferences");
        this.purchaseRepository = purchaseRepository;
        this.preferences = preferences;
        this.trustPurchasedFlag = trustPurchasedFlag;
    }

    public static void notifyFeatureResult(FeatureAccessChecker checker,
                                           AuthorizationService.AuthorizationFeature feature,
                                           Boolean result) {
        notifyFeatureResultImpl(checker, feature, result);
    }

    public static Boolean mapPaymentState(PurchaseRepository.ProductPaymentState paymentState) {
        return extractAccess(paymentState);
    }

    public static Boolean mergeAccess(Boolean previous, Boolean current) {
        return combineAccess(previous, current);
    }

    private final t8.f_2<PurchaseRepository.ProductPaymentState> observeProductPayment(
            Product product,
            boolean forceRefresh
    ) {
        return forceRefresh
                ? purchaseRepository.observeProductState(product)
                : purchaseRepository.observeProductPaymentState(product);
    }

    /**
     * Access is the OR of all product states. Each answer is written to preferences under
     * feature.toString(). useStoredValue adds the stored answer from readCachedAccess.
     */
    private final t8.f_2<Boolean> buildFeatureCheck(
            AuthorizationService.AuthorizationFeature feature,
            boolean useStoredValue,
            boolean forceRefresh
    ) {
        t8.f_2<Boolean> featureRoot = null;
        // Free features are granted outright only when trustPurchasedFlag is set. Otherwise they
        // go through the product checks like any other feature.
        if (feature.isFree() && trustPurchasedFlag) {
            t8.f_2<Boolean> granted = t8.f_2.Q(true);
            aa.l_2.d(granted, "just(true)");
            return granted;
        }

        Product[] products = feature.getProducts();
        int productCount = products.length;

        for (int i = 0; i < productCount; ++i) {
            Product current = products[i];
            t8.f_2<Boolean> paymentState = observeProductPayment(current, forceRefresh)
                    .k0(l9.a_2.c())
                    .T(PaymentFeatureMapper.INSTANCE);

            // Streams are folded pairwise with mergeAccess. For products A, B, C this gives
            // merge(merge(A, B), C), which is true once any one is purchased.
            if (featureRoot == null) {
                featureRoot = paymentState;
            } else {
                t8.f_2<Boolean> merged =
                        t8.f_2.l(featureRoot, paymentState,
                                (first, second) -> FeatureAccessChecker.mergeAccess((Boolean) first, (Boolean) second));
                featureRoot = merged;
            }
        }

        t8.f_2<Boolean> combined = featureRoot;
        // A feature with an empty product array always yields a single false.
        if (combined == null) {
            t8.f_2<Boolean> noProductsResult = t8.f_2.Q(false);
            aa.l_2.d(noProductsResult, "just(false)");
            return noProductsResult;
        }

        t8.f_2<Boolean> observed = combined.A(result -> notifyFeatureResult(this, feature, (Boolean) result));

        if (useStoredValue) {
            observed = observed.e0(readCachedAccess(feature));
        }

        aa.l_2.c(observed);
        t8.f_2<Boolean> applied = observed.x();
        aa.l_2.d(applied, "combinedResult!!\n       \u2026  .distinctUntilChanged()");
        return applied;
    }

    private static final Boolean extractAccess(PurchaseRepository.ProductPaymentState paymentState) {
        return paymentState.isPurchasedFlag();
    }

    /**
     * Logical OR: false only when both inputs are false. A null input fails when it is unboxed.
     */
    private static final Boolean combineAccess(Boolean previous, Boolean current) {
        aa.l_2.d(previous, "a");
        if (!previous.booleanValue()) {
            aa.l_2.d(current, "b");
            if (!current.booleanValue()) {
                return false;
            }
            return true;
        }

        return true;
    }

    private static final void notifyFeatureResultImpl(
            FeatureAccessChecker checker,
            AuthorizationService.AuthorizationFeature feature,
            Boolean isEnabled
    ) {
        aa.l_2.e(checker, "this$0");
        aa.l_2.e(feature, "$feature");
        aa.l_2.d(isEnabled, "result");
        checker.writeCachedAccess(isEnabled, feature);
    }

    /**
     * A feature never written reads as false. The key is feature.toString(), so changing that
     * string loses the stored answers.
     */
    private final boolean readCachedAccess(AuthorizationService.AuthorizationFeature feature) {
        synchronized (this) {
            return preferences.getBoolean(feature.toString(), false);
        }
    }

    /**
     * apply() persists asynchronously. Writes are serialized with reads on this instance.
     */
    private final void writeCachedAccess(boolean isEnabled, AuthorizationService.AuthorizationFeature feature) {
        synchronized (this) {
            preferences.edit()
                    .putBoolean(feature.toString(), isEnabled)
                    .apply();
        }
    }

    /**
     * Always refreshes the product state and never adds the stored answer.
     */
    @Override
    public t8.f_2<Boolean> checkFeature(AuthorizationService.AuthorizationFeature feature) {
        aa.l_2.e(feature, "feature");
        return buildFeatureCheck(feature, false, true);
    }

    /**
     * forceRefresh here only decides whether the stored answer is added. The product state is read
     * without refresh.
     */
    @Override
    public t8.f_2<Boolean> checkFeatureRefresh(
            AuthorizationService.AuthorizationFeature feature,
            boolean forceRefresh
    ) {
        aa.l_2.e(feature, "feature");
        return buildFeatureCheck(feature, forceRefresh, false);
    }
}
