/*
 * Answers purchase-token validation from a local DatabaseHelper cache when it holds an unexpired
 * ValidationResult, and otherwise calls the remote validation API. Each lookup derives a cache key
 * from the purchase token and the current user token, so different users get separate entries.
 * Network results are written back by a ValidationResultCacher attached with doOnSuccess. The
 * cache is therefore filled only when a request succeeds, and before the subscriber sees the
 * value.
 */
package app.billing;

import app.forecast.UserSessionService;
import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ValidationResult;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import timber.log.Timber;
import storage.DatabaseHelper;

import java.util.Arrays;
import java.util.Locale;

public final class CachedPurchaseValidator implements PurchaseValidationApi {
    /**
     * Holds ValidationResult entries keyed by buildCacheKey. They are read in
     * validatePurchaseToken and written only from storeValidationResult.
     */
    private final DatabaseHelper cache;
    /**
     * Remote validator. validateSubscription is used when a user token exists and the call is
     * either forced or has no cached entry; validatePurchase is used in every other network case.
     */
    private final app.api.PurchaseValidationApi subscriptionApi;

    /**
     * Supplies the user token that goes into the cache key and decides the endpoint. It also
     * supplies the user id sent to validateSubscription.
     */
    private final UserSessionService userService;

    static {
        new Companion(null);
    }

    public CachedPurchaseValidator(app.api.PurchaseValidationApi subscriptionApi, UserSessionService userSessionService, DatabaseHelper cache) {
        Intrinsics.checkNotNullParameter(subscriptionApi, "subscriptionAPI");
        Intrinsics.checkNotNullParameter(userSessionService, "userService");
        Intrinsics.checkNotNullParameter(cache, "cache");
        this.subscriptionApi = subscriptionApi;
        this.userService = userSessionService;
        this.cache = cache;
    }

    /**
     * Static entry point used by ValidationResultCacher that forwards to storeValidationResult. A
     * GalteviaCachingException from the cache write reaches the caller; when thrown inside
     * doOnSuccess, RxJava turns it into an error for the subscriber.
     */
    public static void cacheValidation(CachedPurchaseValidator validator, String cacheKey, ApiResult apiResult) throws GalteviaCachingException {
        storeValidationResult(validator, cacheKey, apiResult);
    }

    /**
     * Builds the key from the hashCode of each string, with 0 used when there is no user token.
     * Example: purchase token "abc" (hash 96354) and no user token give "purchasetoken_96354_0".
     * Only hashes are kept, so distinct tokens whose hashes collide map to the same entry.
     */
    private final String buildCacheKey(String purchaseToken, String userToken) {
        Integer userTokenHash;
        int userHash;
        if (userToken == null) {
            userTokenHash = null;
        } else {
            userTokenHash = Integer.valueOf(userToken.hashCode());
        }
        if (userTokenHash == null) {
            userHash = 0;
        } else {
            userHash = userTokenHash.intValue();
        }
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // Locale.US keeps the digits ASCII whatever the device locale, so a token pair always
        // yields the same key. Negative hashes keep their minus sign, as in "purchasetoken_-5_0".
        String format = String.format(Locale.US, "purchasetoken_%d_%d", Arrays.copyOf(new Object[]{Integer.valueOf(purchaseToken.hashCode()), Integer.valueOf(userHash)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }

    /**
     * Caches only the data part of the ApiResult (component2). A result with null data writes
     * nothing and leaves any existing entry untouched.
     */
    private static final void storeValidationResult(CachedPurchaseValidator validator, String cacheKey, ApiResult apiResult) throws GalteviaCachingException {
        Intrinsics.checkNotNullParameter(validator, "this$0");
        Intrinsics.checkNotNullParameter(cacheKey, "$cacheKey");
        ValidationResult validationResult = (ValidationResult) apiResult.component2();
        if (validationResult != null) {
            validator.cache.put(cacheKey, validationResult);
        }
    }

    @Override
    public Single<ApiResult<ValidationResult>> validatePurchaseToken(String sku, String purchaseToken, boolean forceRefresh) {
        Intrinsics.checkNotNullParameter(sku, "sku");
        Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
        // A null token is accepted: it yields user hash 0 in the key and always leads to the
        // validatePurchase path.
        String userToken = this.userService.getUserToken();

        String validatePurchaseToken = buildCacheKey(purchaseToken, userToken);

        ValidationResult cachedValidationResult = null;

        // A cache read error is logged and treated the same as a miss, so validation falls back to
        // the network instead of failing.
        try {
            cachedValidationResult = (ValidationResult) this.cache.get(validatePurchaseToken, ValidationResult.class);
        } catch (GalteviaCachingException e) {
            Timber.e(e, "validatePurchaseToken");
        }

        Single<ApiResult<ValidationResult>> single2;
        // The cache answers only when an entry exists, its ApiTimeData is not expired and no
        // refresh is forced. If any one of these fails, the request goes to the network.
        if (!(cachedValidationResult == null || cachedValidationResult.getApiTimeData().isExpired() || forceRefresh)) {
            // The cache hit is wrapped in a success ApiResult with a new ApiTimeData, not the
            // cached entry's own time data.
            Single<ApiResult<ValidationResult>> just = Single.just(ApiResult.Companion.success(new ApiTimeData(), cachedValidationResult));
            Intrinsics.checkNotNullExpressionValue(just, "just(ApiResult.success(A\u2026 cachedValidationResult))");
            return just;
        }


        // True when the call is forced or nothing was cached. It is false only for an expired
        // entry without forceRefresh, which goes to validatePurchase even when a user token
        // exists.
        boolean euserToken = forceRefresh || cachedValidationResult == null;

        if (userToken != null && euserToken) {

            single2 = this.subscriptionApi.validateSubscription(sku, purchaseToken, this.userService.getUserId());

        } else {
            single2 = this.subscriptionApi.validatePurchase(sku, purchaseToken);
        }

        // The caching step is attached to whichever request was chosen. The key is computed before
        // the request, so the result is stored under the user token read at the start of this
        // call.
        Single<ApiResult<ValidationResult>> postObservable = single2.doOnSuccess(new ValidationResultCacher(this, validatePurchaseToken));

        Intrinsics.checkNotNullExpressionValue(postObservable, "postObservable\n         \u2026  }\n                    }");
        return postObservable;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
