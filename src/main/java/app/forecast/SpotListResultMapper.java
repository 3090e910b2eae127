/*
 * Function that casts its input to ApiResult and returns
 * CachedCurrentConditionsRepository.markUpdatingFetchedImpl for it and the captured repository;
 * SpotResultMapper differs only in the helper it calls.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class SpotListResultMapper implements Function {
    public final CachedCurrentConditionsRepository repository;

    public SpotListResultMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
        this.repository = cachedCurrentConditionsRepository;
    }

    @Override
    public final Object apply(Object result) {
        return CachedCurrentConditionsRepository.markUpdatingFetchedImpl(this.repository, (ApiResult) result);
    }
}
