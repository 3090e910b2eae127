/*
 * A doOnSuccess hook that stores a validation response under a cache key fixed when the request
 * was made. It forwards each ApiResult to CachedPurchaseValidator.cacheValidation; a
 * GalteviaCachingException from that write is thrown out of accept.
 */
package app.billing;

import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class ValidationResultCacher implements Consumer {
    public final CachedPurchaseValidator validator;
    public final String cacheKey;

    @Override
    public final void accept(Object obj) throws GalteviaCachingException {
        CachedPurchaseValidator.cacheValidation(this.validator, this.cacheKey, (ApiResult) obj);
    }

    public ValidationResultCacher(CachedPurchaseValidator cachedPurchaseValidator, String cacheKey) {
        this.validator = cachedPurchaseValidator;
        this.cacheKey = cacheKey;
    }
}
