/*
 * Decides whether a feature is unlocked by watching the purchase state of each product that grants
 * it. For free features with trustPurchasedFlag set, buildFeatureCheck returns true immediately.
 * Otherwise it maps each product's payment state to its purchased flag and ORs the flags with
 * combineLatest. It then writes each combined value to SharedPreferences under the feature's name
 * and suppresses repeated values. checkFeature forces observeProductState for every product, while
 * checkFeatureRefresh uses observeProductPaymentState and can emit the stored value first.
 */
package app.forecast;

import android.content.SharedPreferences;

import app.billing.PurchaseRepository;
import com.galtevia.data.Product;
import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureAccessChecker implements AuthorizationService {
    private final PurchaseRepository purchaseRepository;
    private final SharedPreferences preferences;
    /**
     * When true, features marked free skip all purchase checks.
     */
    private final boolean trustPurchasedFlag;

    public FeatureAccessChecker(PurchaseRepository purchaseRepository,
                                SharedPreferences preferences,
                                boolean trustPurchasedFlag) {
        Intrinsics.checkNotNullParameter(purchaseRepository, "paymentService");
        Intrinsics.checkNotNullParameter(preferences, "sharedPreferences");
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

    /**
     * forceRefresh selects observeProductState, otherwise observeProductPaymentState; both emit
     * ProductPaymentState.
     */
    private final Observable<PurchaseRepository.ProductPaymentState> observeProductPayment(
            Product product,
            boolean forceRefresh
    ) {
        return forceRefresh
                ? purchaseRepository.observeProductState(product)
                : purchaseRepository.observeProductPaymentState(product);
    }

    private final Observable<Boolean> buildFeatureCheck(
            AuthorizationService.AuthorizationFeature feature,
            boolean useStoredValue,
            boolean forceRefresh
    ) {
        Observable<Boolean> featureRoot = null;
        if (feature.isFree() && trustPurchasedFlag) {
            Observable<Boolean> granted = Observable.just(true);
            Intrinsics.checkNotNullExpressionValue(granted, "just(true)");
            return granted;
        }

        Product[] products = feature.getProducts();
        int productCount = products.length;

        // Each product adds a combineLatest stage. For example, if products A and B emit false and
        // true, the merged stream emits true only once both have emitted at least once.
        for (int i = 0; i < productCount; ++i) {
            Product current = products[i];
            Observable<Boolean> paymentState = observeProductPayment(current, forceRefresh)
                    .subscribeOn(schedulers.Schedulers.io())
                    .map(PaymentFeatureMapper.INSTANCE);

            if (featureRoot == null) {
                featureRoot = paymentState;
            } else {
                Observable<Boolean> merged =
                        Observable.combineLatest(featureRoot, paymentState,
                                (first, second) -> FeatureAccessChecker.mergeAccess((Boolean) first, (Boolean) second));
                featureRoot = merged;
            }
        }

        Observable<Boolean> combined = featureRoot;
        // With no products the feature can never be unlocked, so the result is false and nothing
        // is cached.
        if (combined == null) {
            Observable<Boolean> noProductsResult = Observable.just(false);
            Intrinsics.checkNotNullExpressionValue(noProductsResult, "just(false)");
            return noProductsResult;
        }

        // Every combined value, including repeats, is cached before distinctUntilChanged, so the
        // stored preference always holds the latest computed access.
        Observable<Boolean> observed = combined.doOnNext(result -> notifyFeatureResult(this, feature, (Boolean) result));

        if (useStoredValue) {
            // The stored value is emitted first and also passes through distinctUntilChanged, so a
            // live value equal to it is not emitted again; it is not written back, because
            // startWithItem comes after doOnNext.
            observed = observed.startWithItem(readCachedAccess(feature));
        }

        Intrinsics.checkNotNull(observed);
        Observable<Boolean> applied = observed.distinctUntilChanged();
        Intrinsics.checkNotNullExpressionValue(applied, "combinedResult!!\n       \u2026  .distinctUntilChanged()");
        return applied;
    }

    private static final Boolean extractAccess(PurchaseRepository.ProductPaymentState paymentState) {
        return paymentState.isPurchased();
    }

    /**
     * Logical OR of two flags: false only when both are false; a null argument fails the Kotlin
     * null check.
     */
    private static final Boolean combineAccess(Boolean previous, Boolean current) {
        Intrinsics.checkNotNullExpressionValue(previous, "a");
        if (!previous.booleanValue()) {
            Intrinsics.checkNotNullExpressionValue(current, "b");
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
        Intrinsics.checkNotNullParameter(checker, "this$0");
        Intrinsics.checkNotNullParameter(feature, "$feature");
        Intrinsics.checkNotNullExpressionValue(isEnabled, "result");
        checker.writeCachedAccess(isEnabled, feature);
    }

    /**
     * Reads the flag keyed by feature.toString(); a feature with nothing stored defaults to false.
     */
    private final boolean readCachedAccess(AuthorizationService.AuthorizationFeature feature) {
        synchronized (this) {
            return preferences.getBoolean(feature.toString(), false);
        }
    }

    /**
     * apply writes asynchronously; the synchronized block orders only the calls made through this
     * instance.
     */
    private final void writeCachedAccess(boolean isEnabled, AuthorizationService.AuthorizationFeature feature) {
        synchronized (this) {
            preferences.edit()
                    .putBoolean(feature.toString(), isEnabled)
                    .apply();
        }
    }

    /**
     * Emits no stored value first and forces observeProductState for each product.
     */
    @Override
    public Observable<Boolean> checkFeature(AuthorizationService.AuthorizationFeature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return buildFeatureCheck(feature, false, true);
    }

    /**
     * The boolean controls only whether the cached value is emitted first; the product state
     * always comes from observeProductPaymentState.
     */
    @Override
    public Observable<Boolean> checkFeatureRefresh(
            AuthorizationService.AuthorizationFeature feature,
            boolean forceRefresh
    ) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return buildFeatureCheck(feature, forceRefresh, false);
    }
}
